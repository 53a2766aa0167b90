package cn.com.solrito.app.bean.events;

/**
 * 登陆的重新进入
 */
public class EventToLogin {
}
