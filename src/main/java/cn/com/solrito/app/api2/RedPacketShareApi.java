/*
 * Shares a red packet with a friend through a Retrofit POST and returns the coupons it produces.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.bean.httpRequest.ShareRedPacketRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The request is a ShareRedPacketRequest JSON body. As with the exchange-code call, the reply is
 * parsed as a list of CouponResponse.
 */
public interface RedPacketShareApi {

    /**
     * 好友分享红包
     */
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    @POST("https://coupon.invest.example/api/RedPacket/FriendShare")
    Call<ArrayList<CouponResponse>> shareRedPacket(@Body ShareRedPacketRequest request);
}
