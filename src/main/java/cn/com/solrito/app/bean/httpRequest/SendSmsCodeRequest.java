/*
 * Request body with a payment password and a bank card number.
 */
package cn.com.solrito.app.bean.httpRequest;

public class SendSmsCodeRequest {
    public String paymentPassword;
    public String bankCardNo;
}
