package cn.com.solrito.app.bean.httpResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class InviteInfoResponse extends BaseResponse {

    /**
     * inviteeRegisterTime : 12月30日
     * inviteeCellphone : 130****0000
     * inviteeInviteCount : 6
     * totalInvestAmount : 0
     * status : 有效人/无效人
     * number :
     * rewardAmount :
     * svipSumReward :
     * svipCurrentMonthReward :
     * viewType 1：代表格式 ： 图片+“奖励X份推荐奖”+累计推荐金额 XX元 （可扩展） ，2 代表 图片 + 加入会员（格式 加入会员 + 格式时间）
     */
    //服务器数据
    public String inviteeRegisterTime;
    public String inviteeCellphone;
    public int inviteeInviteCount;
    public long totalInvestAmount;
    public String status;
    public String inviteeStatus;
    public int number;
    public int rewardAmount;
    public long svipSumReward;
    public long svipCurrentMonthReward;


    //expandeDataBean
    public int viewType;
    /**
     * Nests children of this same type, so a group row can hold its own rows.
     */
    public ArrayList<InviteInfoResponse> items;
    /**
     * New instances start open until toggled.
     */
    public boolean isOpen = true;

    //    非遍历数据
    public String cellpone;
    public HashMap<String, Object> hashMap;

}
