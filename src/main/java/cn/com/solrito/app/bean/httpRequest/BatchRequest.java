/*
 * Request entry pairing a relative URL with an HTTP method name.
 */
package cn.com.solrito.app.bean.httpRequest;

public class BatchRequest {
    public String RelativeUrl;
    public String Method;
}
