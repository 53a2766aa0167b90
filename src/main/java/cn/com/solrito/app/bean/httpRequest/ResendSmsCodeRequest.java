/*
 * Request body carrying one sn string for an SMS resend.
 */
package cn.com.solrito.app.bean.httpRequest;

public class ResendSmsCodeRequest {
    public String sn;
}
