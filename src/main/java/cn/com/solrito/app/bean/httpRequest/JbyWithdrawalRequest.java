/*
 * Request body with a payment password and a long withdrawal amount.
 */
package cn.com.solrito.app.bean.httpRequest;

public class JbyWithdrawalRequest {
    public String paymentPassword;
    public long amount;
}
