/*
 * Carries a login-related state code, one of the constants 1 to 7, plus an optional int id; both
 * are read through getters.
 */
package cn.com.solrito.app.bean.events;

public class EventLoginState {
    public static final int LOGIN = 1;
    /**
     * 重新登陆
     */
    public static final int LogOUT = 2;

    /**
     * 动画
     */
    public static final int ANIMATION = 3;

    /**
     * 自定义背景
     */
    public static final int CUSTOMBG = 4;

    /**
     * 首页
     */
    public static final int CUSTOMBGSELF = 5;

    /**
     * 绘制手势密码
     */
    public static final int GESTURE_PASSWORD = 6;


    /**
     * 用于更换头像
     */
    public static final int CHANGE_HEADER = 7;

    /**
     * Package-private, so code outside this package reads it only through getState.
     */
    int state;
    int id;

    public int getState() {
        return state;
    }

    public int getId() {
        return id;
    }

    /**
     * Leaves id at 0; use the two-argument form when a receiver needs an id.
     */
    public EventLoginState(int state) {
        this.state = state;
    }

    public EventLoginState(int state, int id) {
        this.state = state;
        this.id = id;
    }
}
