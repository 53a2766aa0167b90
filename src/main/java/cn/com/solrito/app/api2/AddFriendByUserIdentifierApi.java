/*
 * Declares a Retrofit POST that serializes a ChangeFriendRequest as the JSON body and parses the
 * reply as an AddFriendByUserIdentifierResponse. The returned Call sends nothing until it is
 * executed or enqueued.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.ChangeFriendRequest;
import cn.com.solrito.app.bean.httpResponse.AddFriendByUserIdentifierResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AddFriendByUserIdentifierApi {

    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    @POST("https://member.platform.example/Relationship/AddFriendByUserIdentifier")
    Call<AddFriendByUserIdentifierResponse> addFriendByUserIdentifier(@Body ChangeFriendRequest requestBody);

}
