/*
 * One extra-interest entry (id, type, long amount, description); InvestRegularProductResponse
 * lists these.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

//定期业加息详情
public class ExtraInterestRecord implements Serializable {
    public String operationId;
    public int type;
    public long amount;
    public String description;
}
