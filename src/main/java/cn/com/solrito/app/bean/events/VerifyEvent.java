/*
 * Carries a real-name verification state, read through getMessage, with an optional Bundle that
 * stays null under the one-argument constructor.
 */
package cn.com.solrito.app.bean.events;

import android.os.Bundle;

/**
 * @描述：实名认证
 */
public class VerifyEvent {
    int state;
    public Bundle bundle;

    public VerifyEvent(int state ){
        this.state=state;
    }
    public VerifyEvent(int state,Bundle bundle ){
        this.state=state;
        this.bundle=bundle;
    }
    public int getMessage(){
        return state;
    }
}
