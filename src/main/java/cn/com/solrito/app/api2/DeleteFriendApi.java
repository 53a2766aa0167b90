/*
 * Removes a friend relationship with a Retrofit POST, sending a ChangeFriendRequest as the JSON
 * body.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.ChangeFriendRequest;
import cn.com.solrito.app.bean.httpResponse.ChangeFriendResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * It shares its request and response types with DemandRewardApi, so the same request object fits
 * both calls.
 */
public interface DeleteFriendApi {

    /**
     * 删除好友
     */
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    @POST("https://member.invest.example/Relationship/DeleteFriend")
    Call<ChangeFriendResponse> deleteFriend(@Body ChangeFriendRequest request);
}
