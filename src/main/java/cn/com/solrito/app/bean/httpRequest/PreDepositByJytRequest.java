/*
 * Request body for the step before a deposit, carrying password, identity, bank, phone and a long
 * amount.
 */
package cn.com.solrito.app.bean.httpRequest;

public class PreDepositByJytRequest {
    public String paymentPassword;
    public String realName;
    public String credentialNo;
    public String bankCode;
    public String bankName;
    public String bankCardNo;
    public String cellphone;
    public long amount;
}
