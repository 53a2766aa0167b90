/*
 * Serializable request selecting one month by year and month integers, both unchecked.
 */
package cn.com.solrito.app.bean.httpRequest;

import java.io.Serializable;

public class GetTransactionRecordByMonthRequest implements Serializable{
    public int year;
    public int month;
}
