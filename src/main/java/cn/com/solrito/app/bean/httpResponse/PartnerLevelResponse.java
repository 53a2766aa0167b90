/*
 * A user's partner tier: level, extra rate, reward in fen and the super-partner flag, as sent by
 * the server.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

/**
 * Partner level and its extra rate; held by the cached User, hence the pinned id.
 */
public class PartnerLevelResponse implements Serializable {

    private static final long serialVersionUID = 2716089443310525877L;

    /**
     * level : 0 非合伙人 1 初级 2 银牌 3 金牌
     * rate : 合伙人加息 100表示1.00%
     * rebateAmount : 合伙人奖励（分）
     * isSVIP : 是否超级合伙人
     */

    public int level;
    public int rate;
    /**
     * A long, like the other fen amounts in these responses.
     */
    public long rebateAmount;
    public boolean isSVIP;
}
