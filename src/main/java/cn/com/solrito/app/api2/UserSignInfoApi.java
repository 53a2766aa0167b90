/*
 * Declares a parameterless Retrofit GET whose reply is parsed into a UserSignInfoResponse object;
 * nothing is sent until executed or enqueued.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.UserSignInfoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface UserSignInfoApi {

    @GET("https://api.platform.example/User/Sign")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<UserSignInfoResponse> getUserSignInfo();
}
