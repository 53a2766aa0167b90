package cn.com.solrito.app.bean.httpResponse;

import java.util.ArrayList;

//投资定期

public class InvestRegularProductResponse extends BaseResponse {

    /**
     * resultCode : 返回代码
     * resultTime :
     * accountTransactionIdentifier :
     * orderIdentifier : 投资订单
     * productIdentifier :
     * interest : 固定收益
     * principal : 本金
     * transDesc :
     * yield : 年收益率
     * extraYield : 加息收益率
     * valueDate : 计息日
     * settleDate : 结息日期
     * repaidTime : 还款日期
     * isRepaid : 是否已还款 true：已还款,false:未还款
     * productCategory : 产品类别1ps 2定期 3其他
     * extraInterest :额外加息收益
     */

    public long extraInterest;
    public int resultCode;
    public String resultTime;
    public String accountTransactionIdentifier;
    public String orderIdentifier;
    public String orderNo;
    public String productIdentifier;
    /**
     * interest is an int while principal and extraInterest are long, so large interest values have
     * less room.
     */
    public int interest;
    public int yield;//收益年化率
    /**
     * Divide by 100 for a percent: 1510 / 100 = 15.10.
     */
    public int extraYield;//加息年化率1510表示15.1%
    public long principal;
    public RegularProductInfo productSnapshot;
    public String transDesc;
    public ActivityInfo activity;
    public String valueDate;
    public String settleDate;
    public String repaidTime;
    public boolean isRepaid;
    public int productCategory;
    public String orderTime;
    /**
     * The list has no initializer and stays null when the server sends none.
     */
    public ArrayList<ExtraInterestRecord> extraInterestRecords;
}
