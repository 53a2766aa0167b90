/*
 * Request body with password, long amount, identity, bank card and phone fields.
 */
package cn.com.solrito.app.bean.httpRequest;

public class PreDepositByXianFengRequest {
    public String paymentPassword;
    public long amount;
    public String realName;
    public String credentialNo;
    public String bankCardNo;
    public String cellphone;
}
