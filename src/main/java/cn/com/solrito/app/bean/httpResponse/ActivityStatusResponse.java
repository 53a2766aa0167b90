/*
 * Carries an activity number, a message, and whether the user must be notified.
 */
package cn.com.solrito.app.bean.httpResponse;

//活动状态
public class ActivityStatusResponse {
    public boolean isNeedNotify;
    public String activityNo;
    public String message;
}
