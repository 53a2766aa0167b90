/*
 * Deposit or query result: a numeric result code, its description and the transaction identifier.
 */
package cn.com.solrito.app.bean.httpResponse;

//支付猫充值 / 查询
public class ZhifuCatDepositResponse extends BaseResponse {

    /**
     * resultCode : 1 成功 0 处理中 其他 失败
     * resultDesc : 描述
     * transactionIdentifier : 交易资源标识号
     */

    public int resultCode;
    public String resultDesc;
    public String transactionIdentifier;
}
