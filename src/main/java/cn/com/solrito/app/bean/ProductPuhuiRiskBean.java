/*
 * Serializable group of four BaseProduct lists: house and car items, and the risk items for each.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;
import java.util.List;

public class ProductPuhuiRiskBean implements Serializable {
    public List<BaseProduct> house;
    public List<BaseProduct> car;
    public List<BaseProduct> houseRisk;
    public List<BaseProduct> carRisk;

}
