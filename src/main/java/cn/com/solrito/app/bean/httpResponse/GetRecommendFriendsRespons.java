/*
 * Recommended friends for a user, with the operation's result code and description.
 */
package cn.com.solrito.app.bean.httpResponse;

import cn.com.solrito.app.bean.RecommendFriendInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class GetRecommendFriendsRespons implements Serializable {


    /**
     * userIdentifier :
     * resultCode : 操作的结果
     * resultDesc :
     * friends :
     */

    public String userIdentifier;
    public int resultCode;
    public String resultDesc;

    /**
     * Entries are RecommendFriendInfo; Java serialization of this response needs that class to be
     * Serializable too.
     */
    public ArrayList<RecommendFriendInfo> friends;
}
