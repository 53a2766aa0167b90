/*
 * Retrofit endpoint that queries a settle order by posting an Xf order request; it returns the
 * same response type as the withdrawal endpoint.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.XfQueryOrderRequest;
import cn.com.solrito.app.bean.httpResponse.XfSettleAccountResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 查询结算订单
 *
 */

public interface XfQueryOrderService {
  @POST("https://api-service.example/User/Settle/QueryOrderByXianFeng")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<XfSettleAccountResponse> queryOrder(@Body XfQueryOrderRequest body);
}
