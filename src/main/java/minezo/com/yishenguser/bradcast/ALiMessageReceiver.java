/*
 * Receives the push SDK's events and only logs them: notifications, in-app notifications,
 * pass-through messages, opened, removed and no-action clicks. None of the handlers shows UI or
 * changes app state. onNotification logs through LogUtil with its own tag, while all the others
 * use Log.i with REC_TAG.
 */
package minezo.com.yishenguser.bradcast;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

import minezo.com.yishenguser.utils.LogUtil;

public class ALiMessageReceiver extends MessageReceiver {
    public static final String REC_TAG = "receiver";

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        LogUtil.d("TAg", "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i(REC_TAG, "onNotificationReceivedInApp ：  : "
                + title + " : "
                + summary + "  "
                + extraMap + " : "
                + openType + " : "
                + openActivity + " : "
                + openUrl);
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // Any exception while reading the message, such as a null cPushMessage, is logged instead
        // of escaping the callback.
        try {
            Log.i(REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle() + "  内容: " + cPushMessage.getContent());
        } catch (Exception e) {
            Log.i(REC_TAG, e.toString());
        }

    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        PushServiceFactory.getCloudPushService();
        Log.i(REC_TAG, "onNotificationOpened ：  : "
                + title + " : "
                + summary + " : "
                + extraMap);
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        // Only the message id is available here, so that is all that gets logged.
        Log.i(REC_TAG, "onNotificationRemoved ： " + messageId);
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotificationClickedWithNoAction ：  : "
                + title + " : "
                + summary + " : "
                + extraMap);
    }
}
