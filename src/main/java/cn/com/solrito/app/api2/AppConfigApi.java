/*
 * Downloads a fixed app property JSON file through Retrofit and parses it into an AppConfig.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.AppConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

public interface AppConfigApi {

    /**
     * The absolute URL bypasses any Retrofit base URL.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    @GET("https://files.invest.example/publicfiles/AndroidConfig/AppProperty.json")
    Call<AppConfig> getAppConfig();
}
