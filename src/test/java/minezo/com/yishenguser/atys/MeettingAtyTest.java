/*
 * Robolectric tests of the video-call screen, entered as the web page does it. openHome and the
 * page bridge's inRoom start MeettingAty, and the test builds the intent they produce. A second
 * TRTCCloud on the same app id and room plays the patient. The room service posts its callbacks to
 * the main looper, so each room change is followed by idle before views or toasts are checked.
 */
package minezo.com.yishenguser.atys;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import minezo.com.yishenguser.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MeettingAtyTest extends AppTestCase {

    private ActivityController<MeettingAty> inRoom(String appid, String room) {
        CommonH5Activity h5 = openHome();
        bridge(h5).inRoom(appid, "doctor", "sig-doctor", room);
        Intent intent = shadowOf(h5).getNextStartedActivity();
        return Robolectric.buildActivity(MeettingAty.class, intent).setup();
    }

    @Test
    public void roomShowsRemoteUsersAndTheExitButtonLeaves() {
        ActivityController<MeettingAty> controller = inRoom("1400000001", "88");
        MeettingAty aty = controller.get();
        idle();
        assertEquals("加入房间成功", ShadowToast.getTextOfLatestToast());

        // Joins app 1400000001, room 88, the same room key as the doctor's, so the doctor's screen
        // is told that patient entered.
        TRTCCloud patient = TRTCCloud.create(app, new TRTCCloudListener() {
        });
        TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
        params.sdkAppId = 1400000001;
        params.roomId = 88;
        params.userId = "patient";
        patient.enterRoom(params, 10001);
        idle();
        ViewGroup parent = aty.findViewById(R.id.aty_meettng_parent);
        View remote = parent.findViewWithTag("patient");
        float density = aty.getResources().getDisplayMetrics().density;
        // Remote views are 140 by 200 dp, rounded to the nearest pixel: at density 1.5, 140 * 1.5
        // + 0.5 = 210.5 gives 210, and 200 gives 300.
        assertEquals((int) (140 * density + 0.5f), remote.getLayoutParams().width);
        assertEquals((int) (200 * density + 0.5f), remote.getLayoutParams().height);

        patient.exitRoom();
        idle();
        assertNull(parent.findViewWithTag("patient"));

        // The first child of the parent is taken as the exit control; once the doctor has left,
        // the patient coming back in must not get a view.
        parent.getChildAt(0).performClick();
        patient.enterRoom(params, 10001);
        idle();
        assertTrue(aty.isFinishing());
        assertNull("the room was left", parent.findViewWithTag("patient"));
        patient.destroy();
        controller.destroy();
    }

    @Test
    public void badRoomIdLeavesTheRoomAndKeepsTheScreen() {
        MeettingAty aty = inRoom("not-a-number", "88").get();
        idle();
        // The app id is not a number; the toast ends with -3301, the code the room stub gives for
        // a zero app id or room.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("[-3301]"));
        assertFalse(aty.isFinishing());
    }

    @Test
    public void roomActivityOpensWithItsLayout() {
        RoomActivity aty = Robolectric.buildActivity(RoomActivity.class).setup().get();
        ViewGroup content = aty.findViewById(android.R.id.content);
        assertEquals(android.widget.FrameLayout.class, content.getChildAt(0).getClass());
    }
}
