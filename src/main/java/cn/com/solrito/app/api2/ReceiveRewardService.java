/*
 * Retrofit endpoint that receives a gift reward by posting a friend-change body, the request type
 * it shares with several other relationship endpoints on the member host.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.ChangeFriendRequest;
import cn.com.solrito.app.bean.httpResponse.ChangeFriendResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 接受礼品金，红积分
 *
 */

public interface ReceiveRewardService {
  @POST("https://member-service.example/Relationship/ReceiveReward")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<ChangeFriendResponse> receiveReward(@Body ChangeFriendRequest body);
}
