/*
 * Retrofit endpoint that fetches sign-in info through a parameterless GET on the API host.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.UserSignInfoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * 获取签到信息
 *
 */

public interface UserSignInfoService {
  @GET("https://api-service.example/User/Sign")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<UserSignInfoResponse> getUserSignInfo();
}
