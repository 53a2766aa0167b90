package cn.com.solrito.app.bean.httpResponse;

/**
 * XianFeng settle, withdraw and order query result; also one row of the settle ledger. The server
 * fields are those of JbyWithdrawalResponse.
 */
public class XfSettleAccountResponse extends JbyWithdrawalResponse {

    //本地数据
    public boolean isSection;//是否是段落
}
