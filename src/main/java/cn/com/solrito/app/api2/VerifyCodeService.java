/*
 * Retrofit endpoint on the validation host that checks a code posted in a verify request and
 * returns a verify-code response.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.VerifyCodeRequest;
import cn.com.solrito.app.bean.httpResponse.VerifyCodeResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 校验验证码
 *
 */

public interface VerifyCodeService {
  @POST("https://validation-service.example/api/ValidateCodes/Verify")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<VerifyCodeResponse> verifyCode(@Body VerifyCodeRequest body);
}
