/*
 * Groups one bank's names and codes with the list of payments offered through it.
 */
package cn.com.solrito.app.bean.httpResponse;

import cn.com.solrito.app.bean.Payment;

import java.util.ArrayList;

public class BankAndPaymentsModel extends BaseResponse {

    public String bankName;
    public String bankCode;
    public String bankFullName;
    public ArrayList<Payment> payments;

    public String catBankCode;
}
