/*
 * Retrofit endpoint that posts a member-change request to change a member's level and reads back a
 * level-change response.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.ChangeMemberRequest;
import cn.com.solrito.app.bean.httpResponse.ChangeMemberLevelResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 变更会员等级
 *
 */

public interface ChangeMemberService {
  /**
   * Each returned Call can run only once; clone it to resend.
   */
  @POST("https://member-service.example/Member/ChangeMember")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<ChangeMemberLevelResponse> changeMember(@Body ChangeMemberRequest body);
}
