/*
 * Starts a deposit through the Jyt settlement endpoint with a Retrofit POST.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.DepositByJytRequest;
import cn.com.solrito.app.bean.httpResponse.DepositByJytResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface JytDepositApi {
    /**
     * The request is sent as JSON. JytDepositQueryApi reads the outcome into the same
     * DepositByJytResponse type.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    @POST("https://api.invest.example/api/V1/User/JytSettle/DepositByJyt")
    Call<DepositByJytResponse> depositByJyt(@Body DepositByJytRequest request);
}
