/*
 * Request body with a transaction identifier and a user identifier.
 */
package cn.com.solrito.app.bean.httpRequest;

public class XfQueryOrderRequest {
    public String transactionIdentifier;
    public String userIdentifier;
}
