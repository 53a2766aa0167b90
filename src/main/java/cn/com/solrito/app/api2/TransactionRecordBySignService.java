/*
 * Retrofit endpoint that reads sign-in transaction records with a bodiless GET; unlike the
 * by-month query, it takes no parameters.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.TransactionRecordBySignResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * 按签到查询交易记录
 *
 */

public interface TransactionRecordBySignService {
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  @GET("https://member-service.example/Relationship/GetTransactionRecordBySign")
  Call<TransactionRecordBySignResponse> getTransactionRecordBySign();
}
