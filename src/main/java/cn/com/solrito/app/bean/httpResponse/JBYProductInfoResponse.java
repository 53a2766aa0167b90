package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

/**
 * Two note blocks describe one object; productNo and productIdentifier share a sample value but
 * are separate fields.
 */
public class JBYProductInfoResponse implements Serializable {

    /**
     * updateTime : 更新时间
     * productNo : 期号，最近一次购买的期号；如果尚未购买，即没有期号
     * productName : 产品名称
     * financingSumAmount : 融资总额
     * valueDateMode : 计息周期0:不限周期；1:自然月；2:自然季；3:自然年；4:自然周。如：0:365.00
     */

    public String productNo;
    public String updateTime;
    public String productName;
    public long financingSumAmount;
    /**
     * Code 0 to 4 per the notes; other values have no listed meaning.
     */
    public int valueDateMode;


    /**
     * productNo : JBY160902-2
     * productName : PS02期
     * productIdentifier : JBY160902-2
     * productCategory : 1
     * valueDateMode : 0
     * yield : 700
     * financingSumAmount : 76903555
     * startSellTime : 2016-09-01 00:00:00
     * endSellTime : 2016-09-22 00:00:00
     * unitPrice : 100
     * issueNo : 12
     * issueTime : 2016-09-02 00:00:00
     * soldOutTime :
     * soldOut : 1:已集齐；0:未集齐
     * paidAmount : 42412977
     * updateTime : 2016-09-19 11:14:21
     */

    public String productIdentifier;
    public int productCategory;
    public int yield;
    public String startSellTime;
    public String endSellTime;
    public long unitPrice;
    public int issueNo;
    public String issueTime;
    public String soldOutTime;
    /**
     * A boolean here although the notes list 1 and 0; true corresponds to 1.
     */
    public boolean soldOut; //PS产品集齐判断依据触发，则为true
    public long paidAmount;
}
