/*
 * Declares a Retrofit POST that serializes a FetchVeriCodeRequest as the body and parses the reply
 * as a VeriCodeResponse, the type that ResetPayPasswordCodeApi also returns.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.FetchVeriCodeRequest;
import cn.com.solrito.app.bean.httpResponse.VeriCodeResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface VeriCodeSendApi {

    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    @POST("https://valicode.platform.example/api/ValidateCodes/Send")
    Call<VeriCodeResponse> sendVeriCode(@Body FetchVeriCodeRequest requestBody);

}
