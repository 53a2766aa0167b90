/*
 * Serializable order event: trade code, transaction time, order number and an amount held as a
 * long.
 */
package cn.com.solrito.app.bean;

import java.io.Serializable;

public class OrderLifecycleRecord implements Serializable {
    public String tradeCode;
    public String transactionTime;
    public String orderNo;
    public long amount;
}
