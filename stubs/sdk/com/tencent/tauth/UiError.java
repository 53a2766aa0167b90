// Stand-in for the Tencent QQ open SDK, which no registry serves: an error reported by QQ.
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
