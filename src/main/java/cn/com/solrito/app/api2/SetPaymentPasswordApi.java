/*
 * Declares a Retrofit POST that sends a SetPaymentPasswordRequest body and types the reply only as
 * Object, so callers get no typed fields from it.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.SetPaymentPasswordRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SetPaymentPasswordApi {

    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    @POST("https://api.platform.example/User/Auth/SetPaymentPassword")
    Call<Object> setPaymentPassword(@Body SetPaymentPasswordRequest requestBody);

}
