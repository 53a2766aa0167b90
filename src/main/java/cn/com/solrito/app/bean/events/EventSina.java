/*
 * Carries a mode code, one of the six constants below, together with either Bundle parameters or a
 * tab index.
 */
package cn.com.solrito.app.bean.events;

import android.os.Bundle;

public class EventSina {
    public int eventMode;
    public int tab;
    public Bundle params;
    /**
     * Set by neither constructor, so it stays false until a holder assigns it directly.
     */
    public boolean hasInvite;

    public EventSina(int eventMode, Bundle params) {
        this.eventMode = eventMode;
        this.params = params;
        this.tab=tab;
    }

    /**
     * Leaves params null, so a receiver of this form reads only eventMode and tab.
     */
    public EventSina(int eventMode, int tab) {
        this.eventMode=eventMode;
        this.tab = tab;
    }

    /**
     * 新浪微博注册
     * */
    public final static int EVENT_SINA = 1;

    /**
     * 邀请码
     */
    public final static int EVENT_INVITED_CODE = 2;

    /**
     * qq
     */
    public final static int EVENT_QQ =3;

    /**
     *邀请人明细
     */
    public final static int EVENT_INVITED_DETAIL =4;

    /**
     *邀请奖励列表
     */
    public final static int  EVENT_INVITED_TABREWARD =5;

    /**
     *现金券
     */
    public final static int  EVENT_INVITED_TABLIST =6;



}
