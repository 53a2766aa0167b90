/*
 * Retrofit endpoint on the auth host that registers a user from a posted register request and
 * returns a registration response.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.RegisterRequest;
import cn.com.solrito.app.bean.httpResponse.RegistResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 注册
 *
 */

public interface SignUpService {
  @POST("https://auth-service.example/api/User/Auth/SignUp")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<RegistResponse> signUp(@Body RegisterRequest body);
}
