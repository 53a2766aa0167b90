/*
 * Serializable pair of an int function code and an untyped payload object.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class WebJsBean implements Serializable {

    public int fun;
    /**
     * Java serialization of an instance fails if this holds an object that is not serializable.
     */
    public Object data;
}
