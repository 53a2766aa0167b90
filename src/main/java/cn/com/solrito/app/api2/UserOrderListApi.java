/*
 * Declares a Retrofit GET with index and sortMode as int path segments, so (1, 0) ends the URL in
 * Order/Index/1/0, parsed as an OrderResponse.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.OrderResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface UserOrderListApi {

    @GET("https://api.platform.example/User/Order/Index/{index}/{sortMode}")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<OrderResponse> getOrders(@Path("index")int index,@Path("sortMode")int sortMode);
}
