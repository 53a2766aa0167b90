/*
 * Wraps a list of BankCardInfo entries under a capitalized field name.
 */
package cn.com.solrito.app.bean.httpResponse;

import java.util.ArrayList;

public class GetBankCardDrawableResponse extends BaseResponse {
    public ArrayList<BankCardInfo> BankCardInfoResponse;
}
