/*
 * Retrofit endpoint that uploads device information by posting a devices request to the SMS host
 * and reading a devices response.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.UserDevicesRequest;
import cn.com.solrito.app.bean.httpResponse.UserDevicesResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 上传用户设备信息
 *
 */

public interface UserDevicesService {
  @POST("https://sms-service.example/api/UserDevices/SetUserDevicesInfo")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<UserDevicesResponse> setUserDevicesInfo(@Body UserDevicesRequest body);
}
