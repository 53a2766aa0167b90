/*
 * Response describing one product order: identifiers, result code, category, user info, principal
 * and interest amounts, dates, yields and extra-interest records.
 */
package cn.com.solrito.app.bean;

import cn.com.solrito.app.bean.httpResponse.BaseResponse;
import cn.com.solrito.app.bean.httpResponse.ExtraInterestRecord;

import java.util.ArrayList;

public class ProductOrderBean extends BaseResponse {


    public String orderIdentifier;
    public String productIdentifier;

    /**
     * 10 = 处理中
     * 20 = 成功
     * 30 = 失败
     */
    public int resultCode;

    public int productCategory;

    public User userInfos;

    /**
     * The money fields principal, interest and extraInterest are long, while yield and extraYield
     * are int.
     */
    public long principal;

    public long interest;

    public String valueDate;

    public String transDesc;

    public int number;

    public long extraInterest;

    public String repaidTime;

    public String settleDate;

    public boolean isRepaid;

    public String orderNo;
    public String resultTime;

    public int mRecyclerItemType;
    public int yield;
    public int extraYield;

    public String accountTransactionIdentifier;

    public String orderTime;

    /**
     * This field has package-private access, unlike the public fields, so only code in this
     * package can read it directly.
     */
    ArrayList<ExtraInterestRecord> extraInterestRecords;
}
