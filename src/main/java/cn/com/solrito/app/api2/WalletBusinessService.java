/*
 * Retrofit endpoint that lists wallet business entries through a POST that carries no body or
 * parameters.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.WalletBusinessResponse;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 查询钱包业务列表
 *
 */

public interface WalletBusinessService {
  @POST("https://api-service.example/User/Settle/QueryWalletBusinessList")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<WalletBusinessResponse> getWalletBusinessList();
}
