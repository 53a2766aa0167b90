/*
 * Downloads a fixed commonConfig JSON file through Retrofit and parses it into a CommonConfig.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.CommonConfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/**
 * The call takes no parameters, so every call fetches the same file.
 */
public interface CommonConfigApi {

    /**
     * 获取通用配置文件
     */
    @GET("https://files.invest.example/publicfiles/AndroidConfig/commonConfig.json")
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    Call<CommonConfig> getCommonConfig();
}
