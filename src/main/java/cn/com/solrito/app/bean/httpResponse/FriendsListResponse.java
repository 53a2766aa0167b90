package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

public class FriendsListResponse implements Serializable {

    /**
     * friendIdentifier : 好友userIdentifier
     * nickName :
     * pId : 手机号码
     * number : 如果friendIdentifier为空那么返回的为索要红包或领取红包数量
     * receiveRewardCount:收取红包数量
     * sendRewardCount:给出红包数量
     * agreeTime : 同意时间
     * bonusAmount: 累计获得
     * lastSignTime : 签到时间
     * initiative: 是否是主动请求方  0:否 ; 1 :是
     */
    public int itemType;//recycler中的item类型
    public String friendIdentifier;
    public String nickName;
    /**
     * pId is documented here as a phone number, unlike ChangeMemberLevelResponse and MemberInfo,
     * where it is a userIdentifier.
     */
    public String pId;
    public int number;
    public int receiveRewardCount;
    public int sendRewardCount;
    public String agreeTime;
    public String lastSignTime;
    public int level;
    public int initiative;
    public int bonusAmount;
    public int status;//0 代表未领取 1代表已领取 2代表沾满
    /**
     * Starts true on every new instance unless overwritten.
     */
    public boolean isNumber = true;
}
