package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

public class JBYProductOrderSettleResponse implements Serializable {

    /**
     * resultCode : 200
     * resultTime : 结果更新时间
     * transactionTime : 交易日期
     * transactionIdentifier : 交易资源标识号
     * orderIdentifier : 订单标识号
     * transDesc : 返回描述
     * bankCardNo : 银行卡号
     * tradeCode : 业务类型名称：100：活期宝兑现（转出）;101：红包兑现;102：兴趣金兑现;200：投资;300：活期宝转入
     * amount : 交易金额(单位：分)
     * channelCode : 渠道号
     */

    public int resultCode;
    public String resultTime;
    public String transactionTime;
    public String transactionIdentifier;
    public String orderIdentifier;
    public String transDesc;
    public String bankCardNo;
    public int trade;//0:PS,活期宝 10:购买钱包 11:从钱包赎回 20:买 21:赎回非债权转让 兑 22:卖单 23:债权转让 70:扩散金投计划复投转化购买钱包 71:扩散金投计划加入自动投标
    public int tradeCode;
    /**
     * In fen per the notes: 2500 is 25.00 yuan.
     */
    public long amount;
    /**
     * Held as a long, so leading zeros in a channel number are lost.
     */
    public long channelCode;

}
