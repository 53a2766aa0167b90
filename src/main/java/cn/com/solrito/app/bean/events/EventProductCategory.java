/*
 * Carries a product category number, stored as given without checking.
 */
package cn.com.solrito.app.bean.events;

public class EventProductCategory {
    public int productCategory;
    public EventProductCategory(int productCategory){
        this.productCategory=productCategory;
    }
}
