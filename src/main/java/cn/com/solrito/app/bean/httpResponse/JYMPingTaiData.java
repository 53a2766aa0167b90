/*
 * Platform statistics: loan and purchase amounts, overdue and default rates, user counts, per-user
 * and per-order averages, and operating days. Most fields are int and so cap at 2,147,483,647;
 * only amount_Purchase and transactionAmount are long. repaymentIssueNum is int here, while
 * JYMInfo holds it as a long. Rate fields are plain ints with no scale defined here.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

public class JYMPingTaiData implements Serializable {

    /**
     * repaymentIssueNum : 第一笔还款期数
     * amount_Loan :
     * rateAmount_RepaidOverdue :
     * amount_RepaidOverdue :
     * rateNum_RepaidOverdue_History :
     * num_PdDq_Repaid :
     * amount_Purchase :
     * num_Purchase :
     * register_Person :
     * num_User_Invest :
     * num_User_Lend :
     * amount_PerInvest_User :
     * transactionAmount : 累计成交额(元)
     * duration_ExpiredAverage :
     * operating_days : 运营天数
     */

    public int repaymentIssueNum;
    public int amount_Loan;
    public int rateAmount_RepaidOverdue;
    public int amount_RepaidOverdue;
    public int rateNum_RepaidOverdue_History;
    /**
     * Long, unlike amount_Purchase_Today just below, which is an int.
     */
    public long amount_Purchase;
    public int amount_Purchase_Today;
    public int num_Purchase;
    public int register_Person;
    public int num_User_Invest;
    public int num_User_Lend;
    /**
     * Long, matching the long transactionAmount in JYMInfo.
     */
    public long transactionAmount;
    public int duration_ExpiredAverage;
    public int operating_days;

    public int rateAmount_TopOne;    //最大单一借款人累计借款rateAmount_TopOne
    public int rateAmount_TopTen;//借款额最大的行业rateAmount_TopTen
    public int rateNum_RepaidOverdue_ThreeMonth;    //最近3个月逾期率rateNum_RepaidOverdue_ThreeMonth
    public int rateNum_RepaidDefaultHistory;    //历史累计违约率rateNum_RepaidDefaultHistory
    public int num_PdDq_Repaid;    //尚在借款期限投资笔数num_PdDq_Repaid
    public int amount_PerInvest_User;//人均投资金额amount_PerInvest_User
    public int amount_PerInvest_Num;//每笔投资平均金额amount_PerInvest_Num
    public int amount_PerLend_Num;//笔均借款金额amount_PerLend_Num
    public int amount_PerLend_Num_PS;//PS笔均借款金额amount_PerLend_Num_PS
    public int amount_PerLend_User;//人均借款金额amount_PerLend_User
    public int amount_PerLend_User_PS;//PS人均借款金额amount_PerLend_User_PS

}
