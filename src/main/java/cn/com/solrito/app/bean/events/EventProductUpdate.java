/*
 * Carries product update parameters in a Bundle, which may be null.
 */
package cn.com.solrito.app.bean.events;

import android.os.Bundle;

public class EventProductUpdate {
    public Bundle params;
    public EventProductUpdate(Bundle params){
        this.params=params;
    }
}
