package cn.com.solrito.app.bean;

/**
 * Carries only the delivery type and no payload fields.
 */
public class PushMsgBean {
    //1.浮窗 2.本地广播 3.通知栏

    public int type;
}
