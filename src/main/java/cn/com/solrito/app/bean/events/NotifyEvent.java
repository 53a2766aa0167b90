/*
 * Carries a push message type code, stored as given.
 */
package cn.com.solrito.app.bean.events;

/**
 * 个推消息
 *
 */
public class NotifyEvent {
    public int pushType;

    public NotifyEvent(int pushType) {
        this.pushType = pushType;
    }
}
