/*
 * Holds the single int result of a coupon call.
 */
package cn.com.solrito.app.bean.httpResponse;

public class CouponResult {


    /**
     * result : 1
     */

    public int result;
}
