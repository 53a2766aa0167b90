/*
 * Carries a Bundle of parameters, read through getParams, with fields private and params set only
 * at construction.
 */
package cn.com.solrito.app.bean.events;

import android.os.Bundle;

public class EventSignState {
    private int eventMode;
    private Bundle params;

    public int getEventMode() {
        return eventMode;
    }

    public Bundle getParams() {
        return params;
    }

    public EventSignState(Bundle params){
        this.params=params;
    }
}
