/*
 * Declares a Retrofit POST that sends a PreDepositByXianFengRequest body and parses the reply as
 * an XFRequestResultResponse; a null request makes Retrofit throw before any network traffic.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.PreDepositByXianFengRequest;
import cn.com.solrito.app.bean.httpResponse.XFRequestResultResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PreDepositByXianFengApi {

    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    @POST("https://api.platform.example/User/Settle/PreDepositByXianFeng")
    Call<XFRequestResultResponse> preDepositByXianFeng(@Body PreDepositByXianFengRequest requestBody);

}
