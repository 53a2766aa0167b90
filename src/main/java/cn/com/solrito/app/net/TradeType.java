/*
 * Maps numeric trade codes to a display title and an icon resource. iconForCode scans the
 * constants for a matching code and returns that constant's icon, or 0 when none matches.
 */
package cn.com.solrito.app.net;

import cn.com.solrito.app.R;

public enum TradeType {

    /**
     * Each constant gives a code, a Chinese display title and an icon.
     */
    TRADE_NAME1(1005051001, "账户充值", R.mipmap.ic_rechage),
    TRADE_NAME2(1005011101, "钱包正向修正", R.mipmap.ic_rechage),
    TRADE_NAME3(1005011103, "余额猫转入", R.mipmap.ic_yuecat),
    TRADE_NAME4(1005011104, "理财本金返还", R.mipmap.ic_yinpiao),
    TRADE_NAME5(1005011105, "理财利息结算", R.mipmap.ic_yinpiao),
    TRADE_NAME6(1005011107, "签到奖励", R.mipmap.ic_reward),
    TRADE_NAME7(1005011108, "钱包收到活动签到奖励", R.mipmap.ic_reward),
    TRADE_NAME8(1005011109, "收到100送20活动返现", R.mipmap.ic_reward),
    TRADE_NAME9(1005011110, "余额猫500返10", R.mipmap.ic_reward),
    TRADE_NAME10(1005011111, "3000以上定期返利", R.mipmap.ic_reward),
    TRADE_NAME11(1005011112, "商票返利", R.mipmap.ic_reward),
    TRADE_NAME12(1005011113, "50返50活动", R.mipmap.ic_reward),
    TRADE_NAME13(1005011115, "9.30余额猫返现", R.mipmap.ic_reward),
    TRADE_NAME14(1005011114, "送油卡活动", R.mipmap.ic_reward),
    TRADE_NAME15(1005052001, "个人钱包账户取现", R.mipmap.ic_withdrawal),
    TRADE_NAME16(1005012101, "个人钱包账户被负向修正", R.mipmap.ic_withdrawal),
    TRADE_NAME17(1005012003, "钱包金额转为余额猫金额", R.mipmap.ic_yuecat),
    TRADE_NAME18(1005012004, "购买银票", R.mipmap.ic_yinpiao),
    TRADE_NAME24(1005012102, "钱包取现收取手续费", R.mipmap.ic_withdrawal),

    /**
     * Constants are grouped by blank lines rather than sorted by code; TRADE_NAME24 sits in the
     * first group, and lookups do not depend on position.
     */
    TRADE_NAME19(2001011101, "个人余额猫账户被正向修正", R.mipmap.ic_yuecat),
    TRADE_NAME20(2001012101, "个人余额猫账户被负向修正", R.mipmap.ic_yuecat),
    TRADE_NAME21(2001051102, "余额猫金额收到钱包转入金额", R.mipmap.ic_yuecat),
    TRADE_NAME22(2001012002, "余额猫金额转为钱包金额", R.mipmap.ic_yuecat),
    TRADE_NAME23(2001011106, "余额猫收到余额猫的复利投资", R.mipmap.ic_yuecat),

    TRADE_NAME25(1005021104, "商票产品返还本金(银行专区)", R.mipmap.ic_yinpiao),
    TRADE_NAME26(1005021105, "商票产品结算利息(银行专区)", R.mipmap.ic_yinpiao),
    TRADE_NAME27(1005022004, "商票产品(银行专区)", R.mipmap.ic_yinpiao),

    TRADE_NAME28(1005011116, "抢红包活动", R.mipmap.ic_reward),
    TRADE_NAME29(1005011117, "抢红包分享", R.mipmap.ic_reward),
    TRADE_NAME30(1005011118, "首次绑卡送2元", R.mipmap.ic_reward),
    TRADE_NAME31(1005011119, "首次购买1000送5.8", R.mipmap.ic_reward),
    TRADE_NAME32(1005011120, "大转盘活动", R.mipmap.ic_reward),
    TRADE_NAME33(1005011121, "圣诞活动", R.mipmap.ic_reward),
    TRADE_NAME34(1005011122, "注册红包", R.mipmap.ic_reward),
    TRADE_NAME35(1005011123, "元旦银票加息", R.mipmap.ic_yinpiao),
    TRADE_NAME36(1005011124, "元旦商票返现", R.mipmap.ic_reward),
    TRADE_NAME37(1005011125, "元旦整点红包", R.mipmap.ic_reward),
    TRADE_NAME38(1005011126, "余额猫分享好友红包", R.mipmap.ic_reward),
    TRADE_NAME39(1005011127, "余额猫分享朋友圈红包", R.mipmap.ic_reward),
    TRADE_NAME40(1005011128, "余额猫邀请好友红包", R.mipmap.ic_reward),
    TRADE_NAME41(1005011129, "余额猫本金券利息", R.mipmap.ic_reward),
    TRADE_NAME42(1005011130, "余额猫增收券利息", R.mipmap.ic_reward),
    TRADE_NAME43(1005011131, "兑换码红包", R.mipmap.ic_reward),
    TRADE_NAME44(1005011134, "元宵邀请奖励", R.mipmap.ic_reward),
    TRADE_NAME45(1005011135, "邀请奖励", R.mipmap.ic_reward),
    TRADE_NAME46(1005011136, "定期加息券", R.mipmap.ic_reward),
    TRADE_NAME47(1005011133, "体验金", R.mipmap.ic_reward),
    TRADE_NAME48(1005011132, "迎新红包", R.mipmap.ic_reward),
    TRADE_NAME49(1005011137, "返现券", R.mipmap.ic_reward);

    /**
     * The key iconForCode compares against; no two constants share a code, and a repeated one
     * would be shadowed by whichever is declared first.
     */
    private int code;
    private String title;
    private String subtitle;
    /**
     * A mipmap drawable id shown for the trade; several codes share one icon, for example every
     * code in the group starting 2001 uses ic_yuecat.
     */
    private int iconRes;

    TradeType(int code, String title, int iconRes) {
        this.code = code;
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
    }

    /**
     * Linear scan over values(), which returns a fresh array on each call; 0 is never a valid
     * Android resource id, so callers can treat it as no icon.
     */
    public static int iconForCode(int code) {
        for (TradeType item : TradeType.values()) {
            if (item.getCode() == code) return item.iconRes;
        }
        return 0;
    }

    public int getCode() {
        return code;
    }

}
