/*
 * Carries an open or close code, EVENT_OPEN or EVENT_CLOSE, stored without validation.
 */
package cn.com.solrito.app.bean.events;

public class EventFinger {
    public int eventMode;

    public final static int EVENT_OPEN = 1;
    public final static int EVENT_CLOSE = 2;

    public EventFinger(int eventMode) {
        super();
        this.eventMode = eventMode;
    }

}
