/*
 * Stand-in for Alibaba Cloud push (not served here), with no push server: registering gives the
 * device an id, and an account can be bound once registered.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

public class CloudPushService {
    private Context context;
    private String deviceId;

    public void attach(Context context) {
        this.context = context;
    }

    public void register(Context context, CommonCallback callback) {
        if (this.context == null) {
            callback.onFailed("not_init", "PushServiceFactory.init was not called");
            return;
        }
        deviceId = UUID.randomUUID().toString();
        callback.onSuccess(deviceId);
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (deviceId == null) {
            callback.onFailed("not_registered", "the push channel is not registered");
        } else if (account == null || account.isEmpty()) {
            callback.onFailed("empty_account", "the account is empty");
        } else {
            callback.onSuccess(account);
        }
    }
}
