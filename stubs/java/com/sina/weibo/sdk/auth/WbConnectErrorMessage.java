// Stand-in for the Weibo SDK's WbConnectErrorMessage (old API).
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
    public final String errorCode;
    public final String errorMessage;

    public WbConnectErrorMessage(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
