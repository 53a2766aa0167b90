/*
 * Coupon summary: total benefit and total amount as longs, plus an int count.
 */
package cn.com.solrito.app.bean.httpResponse;

public class CouponAggregateInfoResponse extends BaseResponse {

    /**
     * totalBenefit : 57400
     * count : 2
     */

    public long totalBenefit;
    public int count;
    public long totalAmount;
}
