/*
 * Retrofit endpoint that reads authentication info from the auth host with a GET carrying no user
 * parameter.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.UserAuthInfoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * 查询用户的认证信息
 *
 */

public interface UserAuthInfoService {
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  @GET("https://auth-service.example/api/User/Auth/UserAuthInfo")
  Call<UserAuthInfoResponse> getUserAuthInfo();
}
