/*
 * Request body with the transaction identifier whose SMS code is resent.
 */
package cn.com.solrito.app.bean.httpRequest;

public class ResendSmsCodeByJytRequest {
    public String transactionIdentifier;
}
