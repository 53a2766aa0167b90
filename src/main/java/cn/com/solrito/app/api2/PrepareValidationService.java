/*
 * Single-method Retrofit endpoint: a GET with no parameters or body whose JSON reply is parsed
 * into a verify-validation-code response.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.VerifyValidationCodeResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * 准备验证码校验
 *
 */

public interface PrepareValidationService {
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  @GET("https://validation-service.example/api/ValidateCodes/PrepareValidationAsync")
  Call<VerifyValidationCodeResponse> prepareValidation();
}
