/*
 * Declares a parameterless Retrofit GET whose reply is parsed into one RegularProductInfo; the
 * method takes no product identifier.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface RegularProductApi {

    @GET("https://api.platform.example/Product/Current/JBY")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<RegularProductInfo> getCurrentRegularProduct();

}
