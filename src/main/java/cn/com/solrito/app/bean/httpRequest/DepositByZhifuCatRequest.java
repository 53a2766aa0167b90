/*
 * Serializable deposit request with payment password, long amount, card number, transaction
 * identifier and SMS code.
 */
package cn.com.solrito.app.bean.httpRequest;

import java.io.Serializable;

public class DepositByZhifuCatRequest implements Serializable{
    public String paymentPassword;
    public long amount;
    public String bankCardNo;
    public String transactionIdentifier;
    public String smsCode;
}
