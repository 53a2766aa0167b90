/*
 * Fetches total coupon benefit statistics through a Retrofit GET as a CouponCountInfoResponse.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.CouponCountInfoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * The call takes no arguments and requests the same absolute URL every time.
 */
public interface CouponBenefitApi {

    /**
     * 获取红包统计信息
     */
    @GET("https://coupon.invest.example/api/Coupons/GetCouponsTotalBenefit")
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    Call<CouponCountInfoResponse> getCouponsTotalBenefit();
}
