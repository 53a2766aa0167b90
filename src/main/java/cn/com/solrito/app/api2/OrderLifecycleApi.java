/*
 * Declares a Retrofit GET that places orderIdentifier in the path, URL-encoding it, and parses the
 * reply as a list of OrderLifecycleRecord entries; a null identifier makes Retrofit throw.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.OrderLifecycleRecord;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface OrderLifecycleApi {

    @GET("https://api.platform.example/User/Settle/GetOrderLifecycleTransactionInfo/{orderIdentifier}")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<ArrayList<OrderLifecycleRecord>> getOrderLifecycle(@Path("orderIdentifier") String orderIdentifier);
}
