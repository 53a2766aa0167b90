package cn.com.solrito.app.bean.httpResponse;

//发红包
public class SendRedPacketResponse extends BaseResponse {

    /**
     * result : 1
     */

    public Integer result;//null表示未发送
}
