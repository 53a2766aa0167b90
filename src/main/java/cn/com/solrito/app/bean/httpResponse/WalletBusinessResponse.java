/*
 * Wallet businesses as one list, held in the field data rather than items.
 */
package cn.com.solrito.app.bean.httpResponse;

import cn.com.solrito.app.bean.Business;

import java.util.ArrayList;

//钱包业务列表
public class WalletBusinessResponse extends BaseResponse {

    public ArrayList<Business> data;
}
