/*
 * Declares a Retrofit POST that serializes a JbyWithdrawalRequest as the JSON body and parses the
 * reply as a JbyWithdrawalResponse; a null body argument makes Retrofit throw instead of sending.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.JbyWithdrawalRequest;
import cn.com.solrito.app.bean.httpResponse.JbyWithdrawalResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface JbyWithdrawalApi {

    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    @POST("https://api.platform.example/User/JBY/Withdrawal")
    Call<JbyWithdrawalResponse> withdrawJby(@Body JbyWithdrawalRequest requestBody);

}
