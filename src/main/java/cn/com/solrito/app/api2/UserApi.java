/*
 * Declares a parameterless Retrofit GET whose JSON reply is parsed into a User object; the
 * returned Call is single-use.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.User;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface UserApi {

    @GET("https://api.platform.example/User")
    @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
    Call<User> getUser();

}
