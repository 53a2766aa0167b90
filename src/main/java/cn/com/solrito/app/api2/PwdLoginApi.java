/*
 * Declares a Retrofit POST that serializes a PwdLoginRequest as the JSON body and parses the reply
 * as a PwdLoginResponse; the Call runs only when executed or enqueued.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.PwdLoginRequest;
import cn.com.solrito.app.bean.httpResponse.PwdLoginResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PwdLoginApi {

    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    @POST("https://auth.platform.example/api/User/Auth/SignIn")
    Call<PwdLoginResponse> signInWithPassword(@Body PwdLoginRequest requestBody);

}
