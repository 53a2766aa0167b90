/*
 * Asks the settlement service through a Retrofit POST to resend an SMS verification code.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.ResendSmsCodeRequest;
import cn.com.solrito.app.bean.httpResponse.XFRequestResultResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The path sits under User/Settle alongside the XianFeng deposit call, and the reply is read as
 * XFRequestResultResponse.
 */
public interface ResendSmsCodeApi {

    /**
     * 结算短信验证码重发
     */
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    @POST("https://api.invest.example/User/Settle/ResendSmsCode")
    Call<XFRequestResultResponse> resendSmsCode(@Body ResendSmsCodeRequest request);
}
