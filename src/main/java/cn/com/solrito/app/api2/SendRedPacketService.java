/*
 * Retrofit endpoint that sends a red packet through a GET on the coupon host with no parameters or
 * body.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.SendRedPacketResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface SendRedPacketService {
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  @GET("https://coupon-service.example/api/LikeRedPacket/SendRedPacket")
  Call<SendRedPacketResponse> sendRedPacket();
}
