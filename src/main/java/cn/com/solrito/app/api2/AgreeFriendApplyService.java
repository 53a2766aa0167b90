/*
 * Retrofit endpoint that accepts a friend application by posting a friend-change body; callers
 * obtain an implementation from a Retrofit instance and then run the returned Call.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.ChangeFriendRequest;
import cn.com.solrito.app.bean.httpResponse.AddFriendByUserIdentifierResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 接受加好友
 *
 */

public interface AgreeFriendApplyService {
  /**
   * The full URL in the annotation replaces any base URL set on the Retrofit instance.
   */
  @POST("https://member-service.example/Relationship/AgreeFriendApply")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<AddFriendByUserIdentifierResponse> agreeFriendApply(@Body ChangeFriendRequest body);
}
