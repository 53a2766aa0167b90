/*
 * Declares a Retrofit GET that combines a path page index with a query page size, so (1, 20) ends
 * the URL in Reinvesting/1?pageSize=20, parsed as a JbyTransactionResponse.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.JbyTransactionResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface JbyReinvestingTransactionsApi {

    @GET("https://api.platform.example/User/JBY/Transactions/Reinvesting/{pageIndex}")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<JbyTransactionResponse> getJbyReinvestingTransactions(@Path("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

}
