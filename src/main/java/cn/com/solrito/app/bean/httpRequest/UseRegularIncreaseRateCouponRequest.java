/*
 * Request body pairing a coupon identifier with an order identifier.
 */
package cn.com.solrito.app.bean.httpRequest;

public class UseRegularIncreaseRateCouponRequest {
    public String couponIdentifier;
    public String orderIdentifier;
}
