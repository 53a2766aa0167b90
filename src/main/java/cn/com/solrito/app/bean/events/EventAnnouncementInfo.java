/*
 * Carries an announcement mode, ALL or SINGLE, read through getState; the no-argument constructor
 * leaves state at 0, which matches neither constant.
 */
package cn.com.solrito.app.bean.events;

public class EventAnnouncementInfo {
    public static final int SINGLE=2;//当个历史信息
    public static final int ALL=1;
    int state;
    public EventAnnouncementInfo(int state){
        this.state=state;
    }
    public EventAnnouncementInfo(){

    }

    public int getState() {
        return state;
    }
}
