/*
 * Serializable query for usable coupons by category, period and long amount.
 */
package cn.com.solrito.app.bean.httpRequest;

import java.io.Serializable;

public class GetUsableCouponRequest implements Serializable{
    public int productCategory;  //2 定期
    public int period;           //月，天
    public long amount;
}
