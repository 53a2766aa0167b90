/*
 * Retrofit endpoint that queries transaction records for a month by posting a request body, even
 * though it only reads data.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.GetTransactionRecordByMonthRequest;
import cn.com.solrito.app.bean.httpResponse.GetTransactionRecordByMonthResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 按月份查询交易记录
 *
 */

public interface TransactionRecordByMonthService {
  /**
   * It shares the member host's Relationship path with the friend and reward endpoints.
   */
  @POST("https://member-service.example/Relationship/GetTransactionRecordByMonth")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<GetTransactionRecordByMonthResponse> getTransactionRecordByMonth(@Body GetTransactionRecordByMonthRequest body);
}
