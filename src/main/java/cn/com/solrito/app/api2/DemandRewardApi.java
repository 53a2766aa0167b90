/*
 * Asks a friend for a reward with a Retrofit POST, using the same request and response types as
 * deleting a friend.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.ChangeFriendRequest;
import cn.com.solrito.app.bean.httpResponse.ChangeFriendResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Only the endpoint path differs from DeleteFriendApi. The converter serializes the
 * ChangeFriendRequest into the body.
 */
public interface DemandRewardApi {

    /**
     * 向好友索要奖励
     */
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    @POST("https://member.invest.example/Relationship/DemandReward")
    Call<ChangeFriendResponse> demandReward(@Body ChangeFriendRequest request);
}
