package cn.com.solrito.app.bean.events;

/**
 * 更新
 */
public class EventTinker {
}
