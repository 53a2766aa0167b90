package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

public class FriendBatchProcessingResponse implements Serializable {

    /**
     * resultCode : 操作的结果
     * resultDesc : 操作的描述
     * userIdentifier : 具有权限级别为UserId标识的帐号资源标识;执行行为动作的用户
     * receive : 领取红包的数量
     * demand : 索要红包的数量
     * amount : 成功索要的红包数量(如果大于0表示索要红包成功)
     */

    public int resultCode;
    public String resultDesc;
    public String userIdentifier;
    public int receive;
    public int demand;
    /**
     * Per the notes above, amount above 0 means the request succeeded; 0 means nothing was
     * obtained.
     */
    public int amount;
}
