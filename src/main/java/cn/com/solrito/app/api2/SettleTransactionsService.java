/*
 * Retrofit endpoint that pages through the user's settle transactions.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.PaginatedResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 查询我的交易记录
 *
 */

public interface SettleTransactionsService {
  /**
   * The page index is a path segment and the trade codes repeat as query parameters: page 2 with
   * [10, 20] gives .../Transactions/2?tradeCodes=10&tradeCodes=20.
   */
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  @GET("https://api-service.example/User/Settle/Transactions/{pageIndex}")
  Call<PaginatedResponse> getSettleTransactions(
      @Path("pageIndex") int pageIndex,
      @Query("tradeCodes") List<Integer> tradeCode);
}
