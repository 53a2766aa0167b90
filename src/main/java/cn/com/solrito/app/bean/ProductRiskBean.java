/*
 * Serializable bundle of risk text lists for each product group; phzy nests a ProductPuhuiRiskBean
 * instead of a flat list.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;
import java.util.List;

public class ProductRiskBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored copies readable after fields change.
     */
    private static final long serialVersionUID = -8556529786675644536L;

    public List<BaseProduct> yem;
    public List<BaseProduct> srby;
    public ProductPuhuiRiskBean phzy;
    public List<BaseProduct> yhzq;
    public List<BaseProduct> yqzy;
    public List<BaseProduct> yemquestion;

}
