/*
 * Declares a parameterless Retrofit GET whose reply is parsed into a single InviteInfo object; the
 * returned Call runs only once executed or enqueued.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.InviteInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface InviteInfoApi {

    @GET("https://coupon.platform.example/api/Invite/Aggregate")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<InviteInfo> getInviteInfo();

}
