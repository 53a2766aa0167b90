/*
 * A user's unprocessed messages together with the call's result code and description.
 */
package cn.com.solrito.app.bean.httpResponse;

import cn.com.solrito.app.bean.UnProcessedMessageInfo;

import java.io.Serializable;
import java.util.ArrayList;

//获取未处理消息

public class GetUnProcessedMessagesResponse implements Serializable {
    /**
     * userIdentifier : 具有权限级别为UserId标识的帐号资源标识;用户的userIdentifier
     * resultCode : 返回代码
     * resultDesc : 返回描述
     * messages :
     */

    public String userIdentifier;
    public int resultCode;
    public String resultDesc;
    /**
     * Each entry is an UnProcessedMessageInfo; Java serialization of this response needs that
     * class to be Serializable as well.
     */
    public ArrayList<UnProcessedMessageInfo> messages;
}
