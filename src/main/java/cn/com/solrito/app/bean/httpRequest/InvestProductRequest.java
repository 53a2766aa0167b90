/*
 * Request body for investing: product id, long amount, coupon id, payment password and resource
 * type.
 */
package cn.com.solrito.app.bean.httpRequest;

public class InvestProductRequest {
    public String productIdentifier;
    public long amount;
    public long couponId;
    public String paymentPassword;
    public String resourceType;
}
