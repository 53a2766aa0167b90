package cn.com.solrito.app.bean.events;

/**
 * 刷新用户相关信息
 */
public class EventUserInfo {
}
