// Stand-in for the Sina Weibo SDK 3.x, which no registry serves: the receiver of an open-API reply.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {

    void onComplete(String response);

    void onWeiboException(WeiboException e);
}
