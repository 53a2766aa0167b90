package cn.com.solrito.app.bean.httpResponse;

/**
 * 平台统计信息
 */
public class JYMInfo {
    /**
     * All three are long, so totals past 2147483647 still fit.
     */
    public long repaymentIssueNum;//还款期数
    public long transactionAmount;//交易总金额
    public long totalUserNum;//总人数
}
