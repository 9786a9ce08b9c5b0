/*
 * Sends each kind of push broadcast to the app's own package and checks what ALiMessageReceiver
 * logs. The push stub's MessageReceiver picks the callback from the type extra for the RECEIVE
 * action. For the opened and removed actions the action itself picks it, and the type is null.
 */
package minezo.com.yishenguser.bradcast;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import minezo.com.yishenguser.atys.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ALiMessageReceiverTest extends AppTestCase {

    /**
     * Every push carries the same title, summary, content and messageId; idle is called so the
     * receiver has run before the next push.
     */
    private void push(String action, String type) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("type", type)
                .putExtra("title", "复诊").putExtra("summary", "明天九点").putExtra("content", "请按时到诊").putExtra("messageId", "m-7"));
        idle();
    }

    @Test
    public void eachPushIsLogged() {
        String receive = "com.alibaba.sdk.android.push.RECEIVE";
        push(receive, "notification");
        push(receive, "inApp");
        push(receive, "message");
        push(receive, "clickedWithNoAction");
        push("com.alibaba.push2.action.NOTIFICATION_OPENED", null);
        push("com.alibaba.push2.action.NOTIFICATION_REMOVED", null);

        // The notification type is logged under TAg, not REC_TAG, so only five of the six pushes
        // appear in the REC_TAG list, in send order.
        assertTrue(ShadowLog.getLogsForTag("TAg").stream().anyMatch(log -> log.msg.startsWith("Receive notification, title: 复诊, summary: 明天九点")));
        List<String> logs = ShadowLog.getLogsForTag(ALiMessageReceiver.REC_TAG).stream().map(log -> log.msg).collect(Collectors.toList());
        assertEquals(5, logs.size());
        assertTrue(logs.get(0).startsWith("onNotificationReceivedInApp ：  : 复诊 : 明天九点"));
        assertEquals("收到一条推送消息 ： 复诊  内容: 请按时到诊", logs.get(1));
        assertTrue(logs.get(2).startsWith("onNotificationClickedWithNoAction ：  : 复诊"));
        assertTrue(logs.get(3).startsWith("onNotificationOpened ：  : 复诊"));
        assertEquals("onNotificationRemoved ： m-7", logs.get(4));
    }
}
