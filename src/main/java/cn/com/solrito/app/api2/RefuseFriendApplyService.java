/*
 * Retrofit endpoint that refuses a friend application; it mirrors the accept endpoint, but its
 * reply is parsed as a plain friend-change response.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.ChangeFriendRequest;
import cn.com.solrito.app.bean.httpResponse.ChangeFriendResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 拒绝加好友
 *
 */

public interface RefuseFriendApplyService {
  @POST("https://member-service.example/Relationship/RefuseFriendApply")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<ChangeFriendResponse> refuseFriendApply(@Body ChangeFriendRequest body);
}
