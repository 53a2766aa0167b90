/*
 * Carries the id of the tab to switch to, stored unchecked.
 */
package cn.com.solrito.app.bean.events;

public class EventChangeTab {
    public int mTabId;

    public EventChangeTab(int mTabId){
        this.mTabId=mTabId;
    }
}
