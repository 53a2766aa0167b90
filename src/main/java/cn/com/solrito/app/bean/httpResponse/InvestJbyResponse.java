package cn.com.solrito.app.bean.httpResponse;

public class InvestJbyResponse extends BaseResponse {

    /**
     * resultCode : 200
     * resultTime : 2016-09-19 11:15:05
     * transactionTime : 2016-09-19
     * transactionIdentifier : JT201609191109454376007
     * predeterminedResultDate : 2016-09-20
     * productIdentifier : PL001
     * settleAccountTransactionId : S201609191115049580427
     * transDesc : 购买活钱宝  订单号：T201609191109453
     * tradeCode : 100
     * amount : 10000
     * redeemAmount : 20000
     * activity : {"activityTypeCode":"200","activityDesc":"转出至银行卡活动","transactionId":"T2016012010012139895090","amount":"10000","isDodi":true}
     * trade : 20
     */

    public int resultCode;
    public String resultTime;
    public String transactionTime;
    public String transactionIdentifier;
    public String predeterminedResultDate;
    public String productIdentifier;
    public String settleAccountTransactionId;
    public String transDesc;
    /**
     * tradeCode and trade are distinct codes: the sample has tradeCode 100 while trade is 20,
     * which the list below reads as buy.
     */
    public int tradeCode;
    public long amount;
    /**
     * redeemAmount is kept apart from amount; the sample pairs 20000 with 10000.
     */
    public long redeemAmount;
    /**
     * activityTypeCode : 200
     * activityDesc : 转出至银行卡活动
     * transactionId : T2016012010012139895090
     * amount : 10000
     * isDodi : true
     */
    public ActivityInfo activity;
    public int trade;//0:PS,活期宝 10:购买钱包 11:从钱包赎回 20:买 21:赎回非债权转让 兑 22:卖单 23:债权转让 70:扩散金投计划复投转化购买钱包 71:扩散金投计划加入自动投标
}
