/*
 * Declares a Retrofit GET with productIdentifier and index as path segments, so ("P1", 3) ends the
 * URL in PagingOrders/P1/3, parsed as a ProductOrderInfoResponse.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.ProductOrderInfoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface ProductOrderListApi {

    @GET("https://api.platform.example/api/V1/Order/PagingOrders/{productIdentifier}/{index}")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<ProductOrderInfoResponse> getProductOrders(@Path("productIdentifier") String productIdentifier, @Path("index") int index);

}
