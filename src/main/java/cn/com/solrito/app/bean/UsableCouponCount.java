/*
 * Serializable wrapper for a single usable-coupon count, which is 0 when unset.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class UsableCouponCount implements Serializable {

    /**
     * count : 1
     */

    public int count;

}
