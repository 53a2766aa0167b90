/*
 * Declares a Retrofit POST that sends an InvestProductRequest body and parses the reply as an
 * InvestJbyResponse; InvestRegularApi posts the same request type.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.InvestProductRequest;
import cn.com.solrito.app.bean.httpResponse.InvestJbyResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface InvestJbyApi {

    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    @POST("https://api.platform.example/Investing/JBY")
    Call<InvestJbyResponse> investJby(@Body InvestProductRequest requestBody);

}
