/*
 * A name and amount pair; money is in fen, like the reward totals.
 */
package cn.com.solrito.app.bean.httpResponse;

/**
 * One row of the reward list, built on the client.
 */
public class RewardMoneyResponse {

    public String name;
    public long money;//分
}
