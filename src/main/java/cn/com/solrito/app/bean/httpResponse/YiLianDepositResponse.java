package cn.com.solrito.app.bean.httpResponse;

/**
 * The YiLian verify fields plus the identifier of the deposit transaction.
 */
public class YiLianDepositResponse extends YiLianVerifyResponse {

    /**
     * transactionIdentifier : 交易资源标识号
     */

    public String transactionIdentifier;
}
