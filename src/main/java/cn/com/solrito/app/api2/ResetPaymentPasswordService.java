/*
 * Retrofit endpoint that resets the payment password; unlike the login reset, it posts to the API
 * host rather than the auth host and reads the reply as an untyped Object.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.ResetPaymentPasswordRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 重置支付密码
 *
 */

public interface ResetPaymentPasswordService {

  @POST("https://api-service.example/User/Auth/ResetPaymentPassword")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<Object> resetPaymentPassword(@Body ResetPaymentPasswordRequest body);
}
