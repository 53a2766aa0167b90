/*
 * Declares a Retrofit GET that puts pageIndex in the path and takes no page size, unlike the
 * reinvesting variant that returns the same JbyTransactionResponse type.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.JbyTransactionResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface JbyTransactionsApi {

    @GET("https://api.platform.example/User/JBY/Transactions/{pageIndex}")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<JbyTransactionResponse> getJbyTransactions(@Path("pageIndex") int pageIndex);

}
