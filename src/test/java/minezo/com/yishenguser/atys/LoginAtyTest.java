/*
 * Robolectric tests that drive the login screen the way a user would. login() builds LoginAty,
 * types a phone and a code, and taps the button. The tests then check the toasts, the values left
 * in SpUtil and the next started activity, which assertOpensHome expects to be CommonH5Activity on
 * Url.HOME_INDEX. Answers from the backend arrive after the click returns, so the tests poll with
 * until before asserting. A saved login makes a later newLoginScreen finish at once, and two tests
 * rely on this.
 */
package minezo.com.yishenguser.atys;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;
import minezo.com.yishenguser.R;
import minezo.com.yishenguser.http.Url;
import minezo.com.yishenguser.utils.SpUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginAtyTest extends AppTestCase {

    /**
     * The form is shown or skipped according to the login state that earlier steps of the same
     * test left in SpUtil.
     */
    private static LoginAty newLoginScreen() {
        return Robolectric.buildActivity(LoginAty.class).setup().get();
    }

    /**
     * Returns the controller rather than the activity so a caller can destroy it later; the login
     * outcome may come after this returns.
     */
    private ActivityController<LoginAty> login(String phone, String code) {
        ActivityController<LoginAty> controller = Robolectric.buildActivity(LoginAty.class).setup();
        LoginAty aty = controller.get();
        ((EditText) aty.findViewById(R.id.aty_login_et_account)).setText(phone);
        ((EditText) aty.findViewById(R.id.aty_login_et_pasw)).setText(code);
        aty.findViewById(R.id.aty_login_btn_login).performClick();
        return controller;
    }

    private void assertOpensHome() {
        // getNextStartedActivity consumes the intent it returns, so each call checks the next
        // start in order.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), home.getComponent().getClassName());
        assertEquals(Url.HOME_INDEX, home.getStringExtra("BUND_URL"));
    }

    @Test
    public void startRegistersPushAndShowsTheForm() {
        // Checked before this test builds any screen, so the push init log must already exist when
        // the test begins.
        assertTrue(ShadowLog.getLogsForTag("TAg").stream().anyMatch(log -> log.msg.equals("init cloudchannel success")));
        assertFalse(newLoginScreen().isFinishing());
        // With no saved login, the form stays up and nothing else is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginSavesTokenBindsPushAndOpensHome() throws Exception {
        // Waiting on isFinishing keeps the asserts below from running before the backend's answer
        // has been handled.
        final LoginAty aty = login("13800000000", "2468").get();
        until(aty::isFinishing);
        assertOpensHome();
        // 36 is the length of the UUID string that the backend stub returns as data for an
        // accepted code.
        assertEquals(36, SpUtil.getString("login_token", "").length());
        assertEquals("13800000000", SpUtil.getString("account_phone", ""));
        assertEquals("推送正常", ShadowToast.getTextOfLatestToast());

        assertTrue("the next start skips the form", newLoginScreen().isFinishing());
        // A second home intent, separate from the one consumed above, started by the skipped form.
        assertOpensHome();
    }

    @Test
    public void loginErrorsAreToasted() throws Exception {
        // Empty fields are rejected before any request, so these two toasts can be asserted at
        // once; the wrong code and the stopped server need until.
        login("", "2468");
        assertEquals("账户不能为空", ShadowToast.getTextOfLatestToast());
        login("13800000000", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        login("13800000000", "1111");
        until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        backend.stop();
        backend = null;
        login("13800000000", "2468");
        until(() -> "网络访问错误".equals(ShadowToast.getTextOfLatestToast()));
        // None of the four failures may leave the user marked as logged in.
        assertFalse(SpUtil.getBoolean("is_login", false));

        // registeraliyun is private, so it is reached by reflection; the expected toast carries
        // the push stub's empty-account message.
        Method bind = LoginAty.class.getDeclaredMethod("registeraliyun");
        bind.setAccessible(true);
        bind.invoke(newLoginScreen());
        assertEquals("推送错误the account is empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerOpensHome() {
        newLoginScreen().findViewById(R.id.aty_login_btn_rigster).performClick();
        assertOpensHome();
    }

    @Test
    public void goLoginClearsDataAndOpensLoginOnce() throws Exception {
        ActivityController<LoginAty> first = login("13800000000", "2468");
        until(first.get()::isFinishing);
        first.destroy();
        // Home is built from the very intent that login started, so it sees the same extras.
        CommonH5Activity home = Robolectric.buildActivity(CommonH5Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        EventBus.getDefault().post("go_login");
        assertTrue(home.isFinishing());
        assertFalse(SpUtil.getBoolean("is_login", false));
        int logins = 0;
        // Drains every started intent and counts those for LoginAty; exactly one must come from
        // the event.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            logins += LoginAty.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, logins);
        assertFalse("the form shows again", newLoginScreen().isFinishing());
    }
}
