/*
 * Wallet transaction records as one unpaged list, held in data.
 */
package cn.com.solrito.app.bean.httpResponse;

import cn.com.solrito.app.bean.TransactionRecord;

import java.util.ArrayList;

//钱包交易记录
public class XFWalletTRecordResponse extends BaseResponse {

    public ArrayList<TransactionRecord> data;
}
