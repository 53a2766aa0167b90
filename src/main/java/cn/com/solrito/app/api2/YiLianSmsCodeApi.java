/*
 * Sends an SMS code for a YiLian deposit through a Retrofit POST.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.SendDepositSmsCodeRequest;
import cn.com.solrito.app.bean.httpResponse.YiLianResendSmsCodeResultResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface YiLianSmsCodeApi {

    /**
     * The body is a SendDepositSmsCodeRequest, a different type from the SendSmsCodeRequest used
     * by the ZhifuCat SMS call.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    @POST("https://api.invest.example/api/V1/User/Settle/YiLian/SendSmsCode")
    Call<YiLianResendSmsCodeResultResponse> sendSmsCode(@Body SendDepositSmsCodeRequest request);
}
