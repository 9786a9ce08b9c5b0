/*
 * Shows short toasts through App.instance's context; call it from the main thread, not from OkHttp
 * callbacks.
 */
package minezo.com.yishenguser.utils;

import android.widget.Toast;

import minezo.com.App;

public class ToastUtil {
    private static final ToastUtil INSTANCE = new ToastUtil();

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void showToast(String text) {
        Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show();
    }
}
