package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

public class MessageBatchProcessingResponse implements Serializable {

    /**
     * resultCode : 操作的结果
     * resultDesc : 操作的描述
     * userIdentifier : 具有权限级别为UserId标识的帐号资源标识;执行行为动作的用户
     * handle : 此次处理的消息数量
     */

    public int resultCode;
    public String resultDesc;
    public String userIdentifier;
    /**
     * Counts messages processed in this call; 0 means none were.
     */
    public int handle;

}
