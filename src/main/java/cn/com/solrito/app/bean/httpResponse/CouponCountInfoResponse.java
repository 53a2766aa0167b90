/*
 * Totals and counts for coupons and red packets; the fixed serialVersionUID keeps serialized
 * copies compatible.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

public class CouponCountInfoResponse implements Serializable {
    private static final long serialVersionUID = -3215011367243024007L;
    public long totalCouponBenefit;
    public long totalRedPacketBenefit;
    public int totalCouponCount;
    public int totalRedPacketCount;
}
