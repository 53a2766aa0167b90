package cn.com.solrito.app.bean.httpResponse;

public class JbyWithdrawalResponse extends BaseResponse {


    /**
     * resultCode : 返回代码
     * resultTime : 结果更新时间
     * transactionTime : 交易日期
     * transactionIdentifier : 交易资源标识号
     * predeterminedResultDate : 预赎回收益产生日
     * productIdentifier : 产品资源标识
     * settleAccountTransactionId : 创建账户事务id
     * transDesc : 账户方返回描述
     * tradeCode : 业务类型编码
     * amount : 转出金额
     * activity : {}
     * trade : 业务类型名称(100-活期宝兑现（转出）;101-红包兑现;102-兴趣金兑现;200-投资;300-活期宝转入)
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
     * tradeCode and trade carry different code lists: the notes give 100 to 300, the trailing
     * comment 0 to 71.
     */
    public int tradeCode;
    public long amount;
    /**
     * The notes show an empty object here, which yields an ActivityInfo with all fields at their
     * defaults.
     */
    public ActivityInfo activity;
    public int trade;//0:PS,活期宝 10:购买钱包 11:从钱包赎回 20:买 21:赎回非债权转让 兑 22:卖单 23:债权转让 70:扩散金投计划复投转化购买钱包 71:扩散金投计划加入自动投标
}
