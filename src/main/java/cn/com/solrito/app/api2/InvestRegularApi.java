/*
 * Declares a Retrofit POST that sends an InvestProductRequest body, the same type InvestJbyApi
 * posts, and parses the reply as an InvestRegularProductResponse instead.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.InvestProductRequest;
import cn.com.solrito.app.bean.httpResponse.InvestRegularProductResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface InvestRegularApi {

    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    @POST("https://api.platform.example/Investing/Regular")
    Call<InvestRegularProductResponse> investRegular(@Body InvestProductRequest requestBody);
}
