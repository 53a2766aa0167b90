/*
 * Retrofit endpoint that refuses a gift reward by posting a friend-change body to the member host.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.ChangeFriendRequest;
import cn.com.solrito.app.bean.httpResponse.ChangeFriendResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 拒绝领取礼品金，红积分
 *
 */

public interface RefuseGiftRewardService {
  /**
   * execute() blocks the calling thread, while enqueue() delivers the result to a callback
   * instead.
   */
  @POST("https://member-service.example/Relationship/RefuseGiftReward")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<ChangeFriendResponse> refuseGiftReward(@Body ChangeFriendRequest body);
}
