package cn.com.solrito.app.bean;

import java.io.Serializable;

public class RecommendFriendInfo implements Serializable {
    public String nickName;//姓名
    public String friendIdentifier;//朋友id
    /**
     * Parent friend id, which links entries into a referral tree.
     */
    public String pId;//上级id
    public int level;//层次 可以不用
    public int sendRewardCount;//送的奖励
}
