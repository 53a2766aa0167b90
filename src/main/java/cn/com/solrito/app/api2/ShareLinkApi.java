/*
 * Declares a parameterless Retrofit GET whose reply is parsed into a ShareLinkResponse object;
 * nothing is sent until the Call is executed or enqueued.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.ShareLinkResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface ShareLinkApi {

    @GET("https://oper.platform.example/ShareLink")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<ShareLinkResponse> getShareLink();
}
