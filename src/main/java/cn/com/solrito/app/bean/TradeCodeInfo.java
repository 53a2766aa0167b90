/*
 * Serializable id-and-description pair, listed in CommonConfig as tradeCodeInfo and jbyTradeCode.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class TradeCodeInfo implements Serializable {
    private static final long serialVersionUID = -4051471920998820575L;

    public int id;
    public String desc1;
}
