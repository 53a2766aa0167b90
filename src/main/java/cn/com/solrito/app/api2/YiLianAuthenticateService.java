/*
 * Retrofit endpoint that posts a YiLian authenticate request to the versioned api/V1 path on the
 * API host and reads back a YiLian verify response.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.AuthenticateByYiLianRequest;
import cn.com.solrito.app.bean.httpResponse.YiLianVerifyResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 易联实名认证
 *
 */

public interface YiLianAuthenticateService {

  @POST("https://api-service.example/api/V1/UserAuth/YiLian/Authenticate")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<YiLianVerifyResponse> authenticateByYiLian(@Body AuthenticateByYiLianRequest body);
}
