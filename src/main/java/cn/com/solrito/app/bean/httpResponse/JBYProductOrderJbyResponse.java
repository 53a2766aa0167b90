package cn.com.solrito.app.bean.httpResponse;

import cn.com.solrito.app.bean.User;

import java.io.Serializable;

public class JBYProductOrderJbyResponse implements Serializable {

    /**
     * transactionTime : 交易日期
     * transactionIdentifier : 交易资源标识号
     * predeterminedResultDate :
     * productIdentifier : 产品资源标识
     * settleAccountTransactionId : 创建账户事务唯一key
     * transDesc : 返回描述
     * tradeCode : 业务类型名称：100：活期宝兑现（转出）;101：红包兑现;102：兴趣金兑现;200：投资;300：活期宝转入
     * amount : 交易金额(单位：分)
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
     * tradeCode uses the 100 to 300 codes in the notes and trade the 0 to 71 list; the two are not
     * interchangeable.
     */
    public int tradeCode;
    /**
     * In fen per the notes: 10000 means 100.00 yuan.
     */
    public long amount;
    public int number;
    /**
     * activityTypeCode : 200
     * activityDesc : 转出至银行卡活动
     * transactionId : T2016012010012139895090
     * amount : 10000
     * isDodi : true
     */
    public ActivityInfo activity;
    public User userInfos;
    public int trade;//0:PS,活期宝 10:购买钱包 11:从钱包赎回 20:买 21:赎回非债权转让 兑 22:卖单 23:债权转让 70:扩散金投计划复投转化购买钱包 71:扩散金投计划加入自动投标
}
