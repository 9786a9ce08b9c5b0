/*
 * Application subclass that keeps a static handle to itself and, when the process starts,
 * initialises the cloud push SDK and registers the device with it, logging the outcome.
 */
package minezo.com;

import android.app.Application;
import android.content.Context;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import minezo.com.yishenguser.utils.LogUtil;

public class App extends Application {

    private static final String TAG = "App";

    public static App instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        initInstance();
        initCloudChannel(this);
    }

    private void initInstance() {
        // Only the first instance is kept, and instance stays null until onCreate runs, so reading
        // App.instance before then gives null.
        if (instance == null) {
            instance = this;
        }
    }

    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        // Registration is asynchronous, and neither callback retries, so a failure is only logged
        // with its error code and message.
        PushServiceFactory.getCloudPushService().register(applicationContext, new CommonCallback() {

            @Override
            public void onSuccess(String response) {
                LogUtil.d("TAg", "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtil.d("TAg", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });

    }
}
