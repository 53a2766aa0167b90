// Stand-in for the Sina Weibo SDK 3.x, which no registry serves: the receiver of share results.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
