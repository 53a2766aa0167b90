/*
 * Retrofit endpoint that asks the server to resend an SMS code by posting a Jyt resend request and
 * parsing the matching Jyt response.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.ResendSmsCodeByJytRequest;
import cn.com.solrito.app.bean.httpResponse.ResendSmsCodeByJytResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 重新发送短信验证码
 *
 */

public interface ResendSmsCodeService {
  /**
   * Uses the versioned api/V1 path on the API host.
   */
  @POST("https://api-service.example/api/V1/User/JytSettle/ResendSmsCodeByJyt")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<ResendSmsCodeByJytResponse> resendSmsCode(@Body ResendSmsCodeByJytRequest body);
}
