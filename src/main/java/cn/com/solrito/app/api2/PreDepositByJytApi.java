/*
 * Declares a Retrofit POST that serializes a PreDepositByJytRequest as the body and parses the
 * reply as a PreDepositByJytResponse; the Call does nothing until executed or enqueued.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.PreDepositByJytRequest;
import cn.com.solrito.app.bean.httpResponse.PreDepositByJytResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PreDepositByJytApi {

    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    @POST("https://api.platform.example/api/V1/User/JytSettle/PreDepositByJyt")
    Call<PreDepositByJytResponse> preDepositByJyt(@Body PreDepositByJytRequest requestBody);

}
