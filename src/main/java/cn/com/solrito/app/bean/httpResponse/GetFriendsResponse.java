/*
 * A user's friend list with result code, description, and sign and reward totals held as longs.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFriendsResponse implements Serializable {

    /**
     * resultCode : 操作的结果
     * resultDesc : 调用结果返回描述
     * userIdentifier : 具有权限级别为UserId标识的帐号资源标识
     * friends : 账号友人
     * totalSignAmount : 当日累计签到金额(单位：分)
     */

    public int resultCode;
    public String resultDesc;
    public String userIdentifier;
    public long totalSignAmount;
    public long todaySignAmount;
    public long totalRewardAmount;

    /**
     * Each entry is a FriendsListResponse, which also carries an itemType for the list view and an
     * isNumber flag defaulting to true.
     */
    public ArrayList<FriendsListResponse> friends;
}
