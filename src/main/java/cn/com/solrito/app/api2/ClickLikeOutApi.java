/*
 * Asks the coupon service through a Retrofit GET whether the like red packet has been clicked for
 * an inviteFor value.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.httpResponse.CouponResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

/**
 * inviteFor fills the last path segment, so Retrofit URL-encodes it and rejects null.
 */
public interface ClickLikeOutApi {

    /**
     * 是否已点击点赞红包
     */
    @GET("https://coupon.invest.example/api/LikeRedPacket/IsClickLikeOut/{inviteFor}")
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    Call<CouponResult> isClickLikeOut(@Path("inviteFor") String inviteFor);
}
