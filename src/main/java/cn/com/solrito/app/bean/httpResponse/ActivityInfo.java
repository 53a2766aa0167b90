/*
 * Holds the activity details (type code, description, transaction id, long amount, flag) that
 * investment and withdrawal responses embed as their activity field.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.io.Serializable;

public class ActivityInfo implements Serializable {
    public int activityTypeCode;
    public String activityDesc;
    public String transactionId;
    public long amount;
    public boolean isDodi;
}
