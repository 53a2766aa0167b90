/*
 * Sends an SMS code for the ZhifuCat settlement flow with a Retrofit POST.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.SendSmsCodeRequest;
import cn.com.solrito.app.bean.httpResponse.SendSmsCodeResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ZhifuCatSmsCodeApi {
    /**
     * The request is a SendSmsCodeRequest JSON body, posted under CatSettle/Cat like the other
     * ZhifuCat calls.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    @POST("https://api.invest.example/api/V1/User/CatSettle/Cat/SendSmsCode")
    Call<SendSmsCodeResponse> sendCatSmsCode(@Body SendSmsCodeRequest request);
}
