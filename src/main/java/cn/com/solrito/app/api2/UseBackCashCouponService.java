/*
 * Retrofit endpoint that applies a cash-back coupon.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.bean.httpRequest.UseRegularIncreaseRateCouponRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 使用返现劵
 *
 */

public interface UseBackCashCouponService {
  /**
   * It posts the same request type as the increase-rate coupon endpoint, and both read back a
   * coupon response.
   */
  @POST("https://coupon-service.example/api/Coupons/UseBackCashCoupon")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<CouponResponse> useBackCashCoupon(@Body UseRegularIncreaseRateCouponRequest body);
}
