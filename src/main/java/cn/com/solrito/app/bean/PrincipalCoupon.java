/*
 * Serializable coupon switch: whether coupons apply, and a limit amount, both held as strings.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class PrincipalCoupon implements Serializable {
    public String isUseCoupon;
    public String limitAmount;
}
