/*
 * Retrofit endpoint that posts a removal request for a bank card; the reply is parsed into a plain
 * Object, so callers get no typed fields.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.RemoveBankCardRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 删除银行卡
 *
 */

public interface RemoveBankCardService {
  @POST("https://api-service.example/User/BankCards/Remove")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<Object> removeBankCard(@Body RemoveBankCardRequest body);
}
