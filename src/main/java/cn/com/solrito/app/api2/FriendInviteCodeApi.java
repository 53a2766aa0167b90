/*
 * Declares a Retrofit POST that serializes an AddFriendByInviteCodeRequest as the body and parses
 * the reply with the same AddFriendByUserIdentifierResponse type that AddFriendByUserIdentifierApi
 * returns.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.AddFriendByInviteCodeRequest;
import cn.com.solrito.app.bean.httpResponse.AddFriendByUserIdentifierResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface FriendInviteCodeApi {

    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    @POST("https://member.platform.example/Relationship/AddFriendByInviteCode")
    Call<AddFriendByUserIdentifierResponse> addFriendByInviteCode(@Body AddFriendByInviteCodeRequest requestBody);

}
