/*
 * Carries a navigation step code, next, back or finish, with optional Bundle parameters.
 */
package cn.com.solrito.app.bean.events;

import android.os.Bundle;

/**
 * 事件传递
 *
 */
public class EventDetail {
    public int eventMode;
    public Bundle params;

    public final static int EVENT_NEXT = 1;
    public final static int EVENT_BACK = 2;
    public final static int EVENT_FINISH = 3;

    /**
     * Leaves params null, so receivers must check it before reading.
     */
    public EventDetail(int eventMode) {
        super();
        this.eventMode = eventMode;
    }

    public EventDetail(int eventMode, Bundle params) {
        this.eventMode = eventMode;
        this.params = params;
    }
}
