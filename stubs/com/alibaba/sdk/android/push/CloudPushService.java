/*
 * Stand-in for Alibaba Cloud push (not served here), with no push server: registering gives the
 * device an id, and any account but an empty one can be bound.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.UUID;

public class CloudPushService {
    public void register(Context context, CommonCallback callback) {
        callback.onSuccess(UUID.randomUUID().toString());
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (account == null || account.isEmpty()) {
            callback.onFailed("empty_account", "the account is empty");
        } else {
            callback.onSuccess(account);
        }
    }
}
