/*
 * Carries the kind of product bought, compared against REGULARPRODUCT (1) or CURRENTPRODUCT (2);
 * the value is not checked.
 */
package cn.com.solrito.app.bean.events;

public class EventBuyProduct {
    public int type;
    public final static int REGULARPRODUCT = 1;// 定期
    public final static int CURRENTPRODUCT = 2;// 活期

    public EventBuyProduct(int type) {
        super();
        this.type = type;
    }
}
