/*
 * Raw batch result: a body string paired with an int code.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

public class BatchBeanResponse implements Serializable{

    public String body;
    public int code;
}
