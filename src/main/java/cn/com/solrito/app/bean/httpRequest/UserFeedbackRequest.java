/*
 * Request body with a contact method and the advice text.
 */
package cn.com.solrito.app.bean.httpRequest;

/**
 * @描述：用户反馈
 */
public class UserFeedbackRequest {
    public String contactWay;
    public String userAdvice;
}
