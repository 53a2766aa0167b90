/*
 * Declares a parameterless Retrofit GET whose reply is parsed into a single ExpireCouponInfo
 * object rather than a list.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.ExpireCouponInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ExpireCouponCountApi {

    @GET("https://coupon.platform.example/api/Coupons/GetExpireCouponCount")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<ExpireCouponInfo> getExpireCouponCount();

}
