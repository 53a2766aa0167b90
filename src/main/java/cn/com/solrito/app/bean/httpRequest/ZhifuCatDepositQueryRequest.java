/*
 * Request body with the transaction identifier of a deposit to query.
 */
package cn.com.solrito.app.bean.httpRequest;

public class ZhifuCatDepositQueryRequest {
    public String transactionIdentifier;
}
