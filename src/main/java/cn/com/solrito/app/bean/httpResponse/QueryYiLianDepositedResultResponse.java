/*
 * Result of a YiLian deposit query: the transaction state plus a nested pay state and remark.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

//易联充值结果查询
public class QueryYiLianDepositedResultResponse extends BaseResponse {

    /**
     * transState : 0000
     * transDetails : {"payState":"0000","remark":"描述"}
     */

    public String transState;
    public TransDetails transDetails;

    /**
     * Nested detail of the payment, serializable like the other nested beans.
     */
    public static class TransDetails implements Serializable {
        public String payState;
        public String remark;
    }
}
