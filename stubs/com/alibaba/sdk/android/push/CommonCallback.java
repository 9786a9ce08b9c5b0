/* Stand-in for Alibaba Cloud push (not served here): a call's outcome. */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
