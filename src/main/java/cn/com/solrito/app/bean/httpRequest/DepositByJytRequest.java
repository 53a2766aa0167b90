/*
 * Request body pairing a deposit transaction identifier with an SMS code.
 */
package cn.com.solrito.app.bean.httpRequest;

public class DepositByJytRequest {
    public String transactionIdentifier;
    public String smsCode;
}
