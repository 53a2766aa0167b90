/*
 * Declares a parameterless Retrofit GET whose reply is parsed into a
 * GetUnProcessedMessagesResponse; the returned Call is single-use, so polling again needs a new
 * call or clone().
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.GetUnProcessedMessagesResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface UnProcessedMessagesApi {

    @GET("https://member.platform.example/Relationship/GetUnProcessedMessages")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<GetUnProcessedMessagesResponse> getUnProcessedMessages();

}
