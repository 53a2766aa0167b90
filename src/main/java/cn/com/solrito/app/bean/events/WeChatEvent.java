package cn.com.solrito.app.bean.events;

/**
 * @描述：微信支付属性配置
 */
public class WeChatEvent {
}
