/*
 * Declares a Retrofit POST that serializes a CheckCellPhoneRequest as the body and parses the
 * reply as a VeriCodeResponse, the same response type that VeriCodeSendApi returns.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.CheckCellPhoneRequest;
import cn.com.solrito.app.bean.httpResponse.VeriCodeResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ResetPayPasswordCodeApi {

    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    @POST("https://valicode.platform.example/api/ValidateCodes/Send/ResetPayPassword")
    Call<VeriCodeResponse> sendResetPayPasswordCode(@Body CheckCellPhoneRequest requestBody);

}
