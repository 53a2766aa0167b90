/*
 * Retrofit endpoint that submits a withdrawal by posting an Xf withdrawal request; its reply type
 * is shared with the order query endpoint.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpRequest.XfSettleWithdrawalRequest;
import cn.com.solrito.app.bean.httpResponse.XfSettleAccountResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 提现申请
 *
 */

public interface SettleWithdrawalService {
  /**
   * Each Call runs only once, so clone it before any retry.
   */
  @POST("https://api-service.example/User/Settle/Withdrawal")
  @Headers({"Content-Type: application/json","Accept: application/json;charset=utf-8"})
  Call<XfSettleAccountResponse> submitWithdrawal(@Body XfSettleWithdrawalRequest request);
}
