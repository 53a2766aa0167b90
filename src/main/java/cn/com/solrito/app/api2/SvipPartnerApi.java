/*
 * Declares a parameterless Retrofit GET whose reply is parsed into a single SvipPartnerResponse
 * object; the returned Call is single-use.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.SvipPartnerResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface SvipPartnerApi {

    @GET("https://coupon.platform.example/api/Invite/SVIPPartnerInfo")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<SvipPartnerResponse> getSvipPartnerInfo();
}
