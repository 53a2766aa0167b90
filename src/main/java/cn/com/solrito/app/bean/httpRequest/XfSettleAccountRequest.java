/*
 * Request body pairing an sn string with an SMS code.
 */
package cn.com.solrito.app.bean.httpRequest;

public class XfSettleAccountRequest {
    public String sn;
    public String smsCode;
}
