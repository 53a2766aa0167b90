/*
 * Request body with payment password, long amount and bank card number.
 */
package cn.com.solrito.app.bean.httpRequest;

public class XfSettleWithdrawalRequest {
    public String paymentPassword;
    public long amount;
    public String bankCardNo;
}
