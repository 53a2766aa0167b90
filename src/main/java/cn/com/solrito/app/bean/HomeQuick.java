package cn.com.solrito.app.bean;

import java.io.Serializable;

/**
 * A home quick entry. Its action is picked by id, not by title.
 */
public class HomeQuick implements Serializable {
    public int id;//1 优惠券 2 签到 3 客服 4 推荐有礼
    public String url;//icon
    public String title;//title
}
