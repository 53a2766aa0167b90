package cn.com.solrito.app.bean;

import java.io.Serializable;

public class CouponResponse implements Serializable {

    /**
     * couponIdentifier : EIVJKqWG
     * type : 2
     * amount : 50
     * title : 普惠
     * transactionBenefit : 50
     * rates : 0
     * effectDuration : 0
     * activateMethod : -1
     * used : false
     * expired : false
     * activated : true
     * status : 1
     * expireTime : 2017-12-03 00:00:00
     * createTime : 2017-11-18 12:17:47
     * typeDescription : 多投不花钱,特邀你参与大家投
     */

    public String couponIdentifier;
    public int type;
    /**
     * amount, transactionBenefit and benefit are longs. The sample shows amount 50 with
     * transactionBenefit 50.
     */
    public long amount;
    public String title;
    public long transactionBenefit;
    public int rates;
    public int effectDuration;
    /**
     * Can be -1, as in the sample above.
     */
    public int activateMethod;
    public boolean used;
    public boolean expired;
    public boolean activated;
    public int status;
    public String expireTime;
    public String createTime;
    public String typeDescription;
    /**
     * User-side limits for this coupon. See CouponUserInfo.
     */
    public CouponUserInfo info;
    public long benefit;
}
