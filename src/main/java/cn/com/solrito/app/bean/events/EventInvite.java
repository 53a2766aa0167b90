/*
 * Carries invite results in one of three shapes: a count, a Bundle, or a mode code with a Bundle.
 */
package cn.com.solrito.app.bean.events;

import android.os.Bundle;

public class EventInvite {
    public int eventMode;
    public Bundle params;
    public long count;

    /**
     * Leaves eventMode 0 and params null; only count is set.
     */
    public EventInvite(long count) {
        this.count = count;
    }

    /**
     * Leaves eventMode 0, which matches neither EVENT_SINA nor EVENT_BACK.
     */
    public EventInvite(Bundle params) {
        this.params = params;
    }

    public EventInvite(int eventMode, Bundle params) {
        this.eventMode = eventMode;
        this.params = params;
    }


    /**
     * 新浪微博注册 / 邀请作为返回状态
     */
    public final static int EVENT_SINA = 1;

    /**
     * 回退事件
     */
    public final static int EVENT_BACK = 2;
}
