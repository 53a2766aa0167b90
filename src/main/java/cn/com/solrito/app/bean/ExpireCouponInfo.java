/*
 * Serializable pair of counts for coupons and red packets; both are 0 when unset.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class ExpireCouponInfo implements Serializable {

    /**
     * couponCount : 1
     * redPacketCount : 0
     */

    public int couponCount;
    public int redPacketCount;

}
