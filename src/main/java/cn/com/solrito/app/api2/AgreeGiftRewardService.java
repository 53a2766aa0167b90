/*
 * Retrofit endpoint that agrees to a gift reward by posting a friend-change body, parsing the
 * reply as a friend-change response.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.ChangeFriendRequest;
import cn.com.solrito.app.bean.httpResponse.ChangeFriendResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 同意领取礼品金，红积分
 *
 */

public interface AgreeGiftRewardService {
  /**
   * A null body makes Retrofit throw when the request is built.
   */
  @POST("https://member-service.example/Relationship/AgreeGiftReward")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<ChangeFriendResponse> agreeGiftReward(@Body ChangeFriendRequest body);
}
