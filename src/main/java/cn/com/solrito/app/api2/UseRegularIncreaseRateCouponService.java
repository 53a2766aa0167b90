/*
 * Retrofit endpoint that applies an increase-rate coupon by posting a request body whose type is
 * shared with the cash-back coupon endpoint; the reply is a coupon response.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.bean.httpRequest.UseRegularIncreaseRateCouponRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 使用加息券
 *
 */

public interface UseRegularIncreaseRateCouponService {
  @POST("https://coupon-service.example/api/Coupons/UseRegularIncreaseRateCoupon")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<CouponResponse> useRegularIncreaseRateCoupon(@Body UseRegularIncreaseRateCouponRequest body);
}
