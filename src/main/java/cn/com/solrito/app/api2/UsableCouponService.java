/*
 * Retrofit endpoint that posts a usable-coupon request to the coupon host and parses the reply
 * into a usable coupon count bean.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.UsableCouponCount;
import cn.com.solrito.app.bean.httpRequest.GetUsableCouponRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 查询可用优惠券
 *
 */

public interface UsableCouponService {
  @POST("https://coupon-service.example/api/Coupons/UsableCouponsFromCouponInfo")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<UsableCouponCount> getUsableCoupons(@Body GetUsableCouponRequest body);
}
