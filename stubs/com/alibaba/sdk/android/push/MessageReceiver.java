/*
 * Stand-in for Alibaba Cloud push (not served here): the receiver. The broadcast's action, or for
 * RECEIVE its extra "type", picks the callback.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Collections;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String summary = intent.getStringExtra("summary");
        String extra = intent.getStringExtra("extraMap");
        // This map holds the whole extraMap string under the one key "extra", whereas the SDK
        // passes the pushed extra parameters under their own keys.
        Map<String, String> extraMap = extra == null ? Collections.emptyMap() : Collections.singletonMap("extra", extra);
        String type = intent.getAction().endsWith("RECEIVE") ? String.valueOf(intent.getStringExtra("type")) : intent.getAction();
        switch (type) {
            case "com.alibaba.push2.action.NOTIFICATION_OPENED":
                onNotificationOpened(context, title, summary, extra);
                break;
            case "com.alibaba.push2.action.NOTIFICATION_REMOVED":
                onNotificationRemoved(context, intent.getStringExtra("messageId"));
                break;
            case "message":
                onMessage(context, new CPushMessage(title, intent.getStringExtra("content")));
                break;
            case "inApp":
                onNotificationReceivedInApp(context, title, summary, extraMap, intent.getIntExtra("openType", 0),
                        intent.getStringExtra("openActivity"), intent.getStringExtra("openUrl"));
                break;
            case "clickedWithNoAction":
                onNotificationClickedWithNoAction(context, title, summary, extra);
                break;
            default:
                onNotification(context, title, summary, extraMap);
        }
    }

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl);

    protected abstract void onMessage(Context context, CPushMessage cPushMessage);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);
}
