/*
 * Declares a Retrofit GET that sends redeemAmount as a query parameter, so 5000 yields
 * ?redeemAmount=5000, and parses the reply as a CalculateJBYProcedureAmountResponse.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.CalculateJBYProcedureAmountResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface CalculateJbyProcedureAmountApi {

    @GET("https://api.platform.example/User/JBY/CalcuteJBYProcedureAmount")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<CalculateJBYProcedureAmountResponse> calculateJbyProcedureAmount(@Query("redeemAmount") long redeemAmount);

}
