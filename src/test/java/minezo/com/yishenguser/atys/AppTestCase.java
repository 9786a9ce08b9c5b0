/*
 * JUnit base for Robolectric app tests. Before each test it points App.instance at the Robolectric
 * application, clears EventBus's default instance and starts a BackendServer at Url.BASE, which is
 * stopped afterwards. It also offers media-store fixtures, looper helpers and accessors for the
 * home H5 screen, its WebView shadow and its JavaScript bridge.
 */
package minezo.com.yishenguser.atys;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.BackendServer;
import de.greenrobot.event.EventBus;
import minezo.com.App;
import minezo.com.yishenguser.http.Url;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets the app as the phone has it after App.onCreate, with the backend stand-in running.
 * The process-wide App.instance and EventBus are renewed, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Application app;
    protected BackendServer backend;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // SpUtil and ToastUtil read App.instance, so it must point at this test's application.
        App.instance = (App) app;
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // Nulling the static field makes the next getDefault build a fresh bus, so activities
        // registered in earlier tests get no events.
        bus.set(null, null);
        backend = new BackendServer(Url.BASE, "2468").start();
    }

    @After
    public void stopBackend() {
        // If start threw, backend is still null.
        if (backend != null) {
            backend.stop();
        }
    }

    /** Puts a 640x480 picture into the device's media store. */
    protected void addPicture(String name, String mimeType) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // The media store assigns the file path in DATA, and the picture is written there so
        // decoding works. The stored MIME type, not the file content, drives the picker's gif
        // filter.
        Uri picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor cursor = app.getContentResolver().query(picture, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", file);
        cursor.close();
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    protected static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Idling runs work that other threads have posted to the main looper before each
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The 20 ms pause gives worker threads time between checks; about 250 rounds fit in
            // the five seconds.
            Thread.sleep(20);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected CommonH5Activity openHome() {
        CommonH5Activity.startSelf(Robolectric.setupActivity(Activity.class), Url.HOME_INDEX);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Builds the H5 screen from the exact intent that startSelf produced, so its extras are
        // the ones real callers send.
        return Robolectric.buildActivity(CommonH5Activity.class, intent).setup().get();
    }

    protected static ShadowWebView page(CommonH5Activity h5) {
        // The page's WebView is taken to be the container's first child.
        return shadowOf((WebView) h5.container.getChildAt(0));
    }

    protected static CommonH5Activity.JsInterFace bridge(CommonH5Activity h5) {
        return (CommonH5Activity.JsInterFace) page(h5).getJavascriptInterface("native");
    }
}
