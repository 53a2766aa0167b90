/*
 * Bank card data: per-channel verification flags with their phones, a withdrawal amount held as a
 * long, and city and verification time.
 */
package cn.com.solrito.app.bean.httpResponse;

public class BankCardInfo extends BaseResponse {
    public String bankName;
    public String bankCardNo;
    public String bankCode; //银行卡缩写
    public int xianFengVerified;
    public String xfUserId;
    public int yiLianVerified;
    public String yiLianVerifiedCellphone;
    public int jytVerified;
    public String jytVerifiedCellphone;
    public long withdrawAmount;
    public int isTrust;
    public String cellphone;
    public String cityName;
    public String verifiedTime;
}
