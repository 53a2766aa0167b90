/*
 * Retrofit endpoint for quick sign-in that posts a login request to the auth host and parses the
 * reply into login info.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.LoginRequest;
import cn.com.solrito.app.bean.httpResponse.LoginInfoResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 快捷登录
 *
 */

public interface QuickSignInService {
  /**
   * The body is serialised by the converter set on the Retrofit instance.
   */
  @POST("https://auth-service.example/api/User/Auth/Quick/SignIn")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<LoginInfoResponse> quickSignIn(@Body LoginRequest body);
}
