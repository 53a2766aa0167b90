package cn.com.solrito.app.bean.events;

/**
 * 使用优惠券
 */
public class EventUseCoupon {
}
