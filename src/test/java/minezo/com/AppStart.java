package minezo.com;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import minezo.com.yishenguser.http.Url;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: boots the manifest's Application and launcher activity in Robolectric,
 * with the backend stand-in running, and prints what opens. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        new BackendServer(Url.BASE, "1234").start();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : " shown"));
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) {
            System.out.println("Opens: " + next.getComponent().getClassName() + " loading " + next.getStringExtra("BUND_URL"));
        }
    }
}
