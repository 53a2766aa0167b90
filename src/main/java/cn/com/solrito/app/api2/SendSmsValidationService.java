/*
 * Retrofit endpoint that has the validation host send an SMS code, posting a prepare-validation
 * request body.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.PrepareValidationRequest;
import cn.com.solrito.app.bean.httpResponse.SendVeriCodeResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 发送短信验证码
 *
 */

public interface SendSmsValidationService {
  /**
   * The request type is named for the prepare step, yet the prepare endpoint itself is a bodiless
   * GET.
   */
  @POST("https://validation-service.example/api/ValidateCodes/SendSMSValidation")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<SendVeriCodeResponse> sendSmsValidation(@Body PrepareValidationRequest body);
}
