/*
 * Declares a Retrofit GET that inserts userIdentifier as a URL-encoded path segment and parses the
 * reply into a MemberInfo object; a null identifier makes Retrofit throw.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.MemberInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface MemberInfoApi {

    @GET("https://member.platform.example/Member/MemberInfo/{userIdentifier}")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<MemberInfo> getMemberInfo(@Path("userIdentifier") String userIdentifier);

}
