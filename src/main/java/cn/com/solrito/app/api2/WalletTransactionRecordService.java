/*
 * Retrofit endpoint that queries wallet transaction records by posting an Xf query request and
 * parsing the reply as an XFWalletTRecordResponse.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.XfQueryWalletTRecordRequest;
import cn.com.solrito.app.bean.httpResponse.XFWalletTRecordResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 查询钱包交易记录
 *
 */

public interface WalletTransactionRecordService {
  @POST("https://api-service.example/User/Settle/QueryWalletTransactionRecord")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<XFWalletTRecordResponse> getWalletTransactionRecord(@Body XfQueryWalletTRecordRequest body);
}
