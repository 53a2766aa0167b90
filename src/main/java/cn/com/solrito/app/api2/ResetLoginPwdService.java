/*
 * Retrofit endpoint on the auth host that resets the login password from a posted request and
 * returns a typed reset response.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.ResetLoginPwdRequest;
import cn.com.solrito.app.bean.httpResponse.ResetLoginPwdResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 重置登录密码
 *
 */

public interface ResetLoginPwdService {
  /**
   * A Call cannot be executed twice; clone() it to retry.
   */
  @POST("https://auth-service.example/api/User/Auth/ResetLoginPassword")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<ResetLoginPwdResponse> resetLoginPassword(@Body ResetLoginPwdRequest body);
}
