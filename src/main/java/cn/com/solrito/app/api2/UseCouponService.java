/*
 * Retrofit endpoint that uses a coupon through a GET whose only input is the coupon identifier in
 * the path.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.CouponResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * 使用优惠券
 *
 */

public interface UseCouponService {
  /**
   * A null identifier makes Retrofit throw when the request is built.
   */
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  @GET("https://coupon-service.example/api/Coupons/Use/{couponIdentifier}")
  Call<CouponResponse> useCoupon(@Path("couponIdentifier") String couponIdentifier);
}
