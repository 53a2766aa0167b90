/*
 * Retrofit endpoint that reads the red packet send configuration from the coupon host through a
 * parameterless GET.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.RobRedPacketSendConfigResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface RedPacketConfigService {
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  @GET("https://coupon-service.example/api/LikeRedPacket/GetRedpacketConfig")
  Call<RobRedPacketSendConfigResponse> getRedPacketConfig();
}
