/*
 * Declares a parameterless Retrofit GET whose reply is parsed into a single
 * NormalPartnerInfoResponse object; nothing is sent until the Call is executed or enqueued.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.NormalPartnerInfoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface NormalPartnerInfoApi {

    @GET("https://coupon.platform.example/api/Invite/NormalPartnerInfo")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<NormalPartnerInfoResponse> getNormalPartnerInfo();
}
