/*
 * Sign-in history: a result code and text, then the list of sign records, each a time and an
 * amount.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.util.ArrayList;

//签到记录
public class TransactionRecordBySignResponse extends BaseResponse {

    /**
     * resultCode : 返回代码
     * resultDesc : 返回描述
     * signs : 签到记录
     */

    public int resultCode;
    public String resultDesc;
    public ArrayList<TransactionRecordRewardResponse> signs;
}
