/* Stand-in for Alibaba Cloud push (not served here): its entry point. */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service = new CloudPushService();

    public static void init(Context context) {
        service = new CloudPushService();
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
