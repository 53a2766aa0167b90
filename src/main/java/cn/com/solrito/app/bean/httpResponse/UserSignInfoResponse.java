package cn.com.solrito.app.bean.httpResponse;

//签到
public class UserSignInfoResponse extends BaseResponse {

    /**
     * amount : 签到奖励（分）
     */

    public long amount;
}
