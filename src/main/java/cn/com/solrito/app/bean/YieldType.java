/*
 * Serializable record of a yield option: an id, a name and the yield as a double.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class YieldType implements Serializable {
    public String id;
    public double yield;
    public String name;
}
