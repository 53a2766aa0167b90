/*
 * Redeems a red packet exchange code with a Retrofit POST and returns the resulting coupons as a
 * list.
 */
package cn.com.solrito.app.api2;

import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.bean.httpRequest.ExchangeCodeRedPacketRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The code travels in the ExchangeCodeRedPacketRequest JSON body. The reply is read as a list of
 * CouponResponse.
 */
public interface RedPacketExchangeApi {

    /**
     * 红包兑换码
     */
    @Headers({"Content-Type: application/json", "Accept: application/json;charset=utf-8"})
    @POST("https://coupon.invest.example/api/RedPacket/ExchangeCode")
    Call<ArrayList<CouponResponse>> exchangeRedPacketCode(@Body ExchangeCodeRedPacketRequest request);
}
