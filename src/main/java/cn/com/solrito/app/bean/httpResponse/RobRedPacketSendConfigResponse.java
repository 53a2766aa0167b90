/*
 * Start and end dates of the red-packet grab event, as strings in the server's format.
 */
package cn.com.solrito.app.bean.httpResponse;

//抢红包活动配置
public class RobRedPacketSendConfigResponse extends BaseResponse {

    /**
     * robRedPacketStartDate : 活动开始日期
     * robRedPacketEndDate : 活动结束日期
     */

    public String robRedPacketStartDate;
    public String robRedPacketEndDate;
}
