/*
 * Retrofit endpoint that submits user feedback; it posts to the coupon host and reads back the
 * base response type.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.UserFeedbackRequest;
import cn.com.solrito.app.bean.httpResponse.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 用户反馈信息提交
 *
 */

public interface UserFeedbackService {
  @POST("https://coupon-service.example/api/Coupons/UserFeedback")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<BaseResponse> submitUserFeedback(@Body UserFeedbackRequest request);
}
