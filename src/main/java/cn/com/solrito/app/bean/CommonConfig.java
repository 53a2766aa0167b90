/*
 * Gathers a large set of app-wide settings into one response, and inherits BaseResponse's common
 * fields. It mixes display text, image URLs, feature switches and nested objects for coupons,
 * ticket switches, tabs, invitations and sharing. No field depends on another, and nothing here
 * checks a value or supplies a default, so reference fields stay null and booleans stay false
 * until they are filled.
 */
package cn.com.solrito.app.bean;

import cn.com.solrito.app.bean.httpResponse.BaseResponse;
import cn.com.solrito.app.bean.httpResponse.StaticImageBean;

import java.util.ArrayList;

public class CommonConfig extends BaseResponse {

    public String wallentBalance;
    public String jbyBuyRecord;
    public String jbyBuyDate;
    /**
     * frontPrivilege, oppositePrivilege and more are separate string lists; a list that is absent
     * stays null rather than empty.
     */
    public ArrayList<String> frontPrivilege;
    public ArrayList<String> oppositePrivilege;
    public ArrayList<String> more;
    public String walletBg;
    public String accountBg;
    public String walletBalanceText;
    public ArrayList<TradeCodeInfo> tradeCodeInfo;
    public int rechargeLimit;
    public String qixiDate;
    public String phQixiDateStyle;
    public String phQixiStyle;
    public String regularQixiDateStyle;
    public String regularQixiStyle;
    public String regularQixiIntroduceStyle;
    public String orderQixiStyle;
    public String servicePhone;
    /**
     * mAdDetail nests a full AdDetail, while advertisingPicture and recommendedUrl are plain
     * strings kept beside it.
     */
    public AdDetail mAdDetail;
    public String advertisingPicture;
    public String recommendedUrl;
    /**
     * Nested switch with title, icon URL, flag and link; see GroupSwitch.
     */
    public GroupSwitch groupSwitch;
    public ArrayList<String> redemptionRules;
    public ArrayList<TradeCodeInfo> jbyTradeCode;
    public String jbyYesterdayIncome;
    public String jbyTotalMoney;
    public String jbyBuy;
    public String jbyProductBuy;
    public String h5ShangDetail;
    public String h5YemDetail;
    public String h5PuhuiDetail;
    public String jbyRedeemSuccessPrompt;
    public String jbyBuySuccessPrompt;
    public String maxNumber;
    public int puhuizy;
    public int yingqizy;
    public int shangrby;
    /**
     * One integer list each for the shang, yin and puhui groups, kept apart from the single int
     * fields puhuizy, yingqizy and shangrby above.
     */
    public ArrayList<Integer> shangProducts;
    public ArrayList<Integer> yinProducts;
    public ArrayList<Integer> puhuiProducts;
    /**
     * Nested integer lists: each inner list is one group of integers, so a reader must check both
     * the outer and the inner lists for null or emptiness.
     */
    public ArrayList<ArrayList<Integer>> deferred;
    public ArrayList<ArrayList<Integer>> holiday;
    public String yemIcon;
    public Coupon coupon;
    public String displayWithrawRule;
    public String h5YinDetail;
    /**
     * Three PrincipalCoupon objects, one per product group, each holding a use flag and a limit
     * amount as strings.
     */
    public PrincipalCoupon yinTicketSwitch;
    public PrincipalCoupon shangTicketSwitch;
    public PrincipalCoupon puHuiTicketSwitch;
    public ArrayList<YieldType> yieldTypes;
    public ArrayList<String> jymNotice;
    public ArrayList<String> jymFeatures;
    public boolean isUserPartner;
    public ArrayList<Integer> recommendProducts;
    /**
     * These switches default to false, so a value that is never set reads as off.
     */
    public boolean switchVipMember;//会员功能权限
    public boolean switchYem2;//隐马2
    public boolean switchWeather;//气候指数功能权限true：显示，false：不显示
    public boolean switchShowReward;//红包开关
    public String withdrawalsTip;//提现提示文案
    public String withdrawSuccessTip;//提现成功提示语
    public ArrayList<String> inviteInterestIcons;
    public String withdrawRule;//提现规则
    public String tabBgColor;//首页tab背景色
    public WXRedPacketConfig springFestival;//游戏规则
    public String remarks;//多次赠送：存管银行提示框、绑卡功能的相关提示信息
    public String accumulativeIncome;
    public String yiLianCeilPhone;
    public String bannerShareDetail;
    /**
     * List of BusinessConfig name and type pairs.
     */
    public ArrayList<BusinessConfig> xfwalletconf;
    public String exchangeContractId;
    public ArrayList<StaticImageBean> ruleImages;
    /**
     * ProductTab entries, each linking a tab id and title to a list of product category integers.
     */
    public ArrayList<ProductTab> productTabs;
    public String productSubsidyTip;
    public String inviteContractId;
    /**
     * InviteBean carries one image URL, while inviteInfo holds share content and a target URL from
     * SocialShareBean.
     */
    public InviteBean inviteBean;
    public SocialShareBean inviteInfo;
    public String friendMsg;
    public String shareContractId;
    public String shareRule;
}
