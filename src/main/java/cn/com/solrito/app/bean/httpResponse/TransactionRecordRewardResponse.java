/*
 * One sign-in or reward record; lists of these fill the rows of SignTotalAssetFragment and its
 * reward subclass.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

//签到/奖励记录
public class TransactionRecordRewardResponse implements Serializable {

    /**
     * transactionTime : 交易时间
     * amount : 金额（分）
     */

    public String transactionTime;
    public long amount;
}
