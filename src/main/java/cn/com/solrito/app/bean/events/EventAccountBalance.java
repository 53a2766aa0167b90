/*
 * Carries an account balance result code; the constructor stores any int without checking it
 * against SUCCESS, FAILURE or OUTTIME.
 */
package cn.com.solrito.app.bean.events;

public class EventAccountBalance {
    public int state;
    public final static int SUCCESS = 0;
    public final static int FAILURE = 1;
    public final static int OUTTIME = 2;//接口出错
    public EventAccountBalance(int state){
        this.state=state;
    }

}
