/*
 * Retrofit endpoint that uses a principal coupon against an order.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.CouponResponse;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 使用本金券
 *
 */

public interface UsePrincipalCouponService {
  /**
   * A POST with no body: both identifiers go in the path, coupon first, so "C1" and "O9" give
   * .../UsePrincipalCoupon/C1/O9.
   */
  @POST("https://coupon-service.example/api/Coupons/UsePrincipalCoupon/{couponIdentifier}/{orderIdentifier}")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<CouponResponse> usePrincipalCoupon(
      @Path("couponIdentifier") String couponIdentifier,
      @Path("orderIdentifier") String orderIdentifier);
}
