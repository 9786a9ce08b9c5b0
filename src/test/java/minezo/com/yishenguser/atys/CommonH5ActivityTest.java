/*
 * Robolectric tests of CommonH5Activity, driven through its WebView shadow and the JavaScript
 * bridge named native. They cover page loading and link routing, the back key, token storage,
 * quitting, WeChat pay signing and its callback, and the pick, crop and upload path behind
 * selectImg.
 */
package minezo.com.yishenguser.atys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.GridView;

import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;


import devin.com.picturepicker.R;
import devin.com.picturepicker.activity.PictureCropActivity;
import devin.com.picturepicker.activity.PicturePickActivity;
import minezo.com.yishenguser.http.Url;
import minezo.com.yishenguser.utils.SpUtil;
import minezo.com.yishenguser.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonH5ActivityTest extends AppTestCase {

    @Test
    public void homeLoadsTheUrlWithTheBridgeAndBackCallsAppBack() {
        CommonH5Activity h5 = openHome();
        assertEquals(Url.HOME_INDEX, page(h5).getLastLoadedUrl());
        assertTrue(h5.mAgentWeb.getAgentWebSettings().getWebSettings().getJavaScriptEnabled());
        assertTrue(bridge(h5) != null);
        // Back runs appBack() in the page.
        h5.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("appBack()", page(h5).getLastEvaluatedJavascript());

        WebView view = (WebView) h5.container.getChildAt(0);
        // A link outside Url.BASE starts an activity with that URL as its data, while one under
        // Url.BASE loads in the same WebView.
        page(h5).getWebViewClient().shouldOverrideUrlLoading(view, "http://example.com/");
        assertEquals("http://example.com/", shadowOf(h5).getNextStartedActivity().getDataString());
        page(h5).getWebViewClient().shouldOverrideUrlLoading(view, Url.BASE + "me.html");
        assertEquals(Url.BASE + "me.html", page(h5).getLastLoadedUrl());
    }

    @Test
    public void tokenBridgeSavesAndReadsTheToken() {
        CommonH5Activity.JsInterFace bridge = bridge(openHome());
        bridge.setToken("t-42");
        // The token is stored under login_token in SpUtil's preferences and read back through the
        // bridge.
        assertEquals("t-42", SpUtil.getString("login_token", ""));
        assertEquals("t-42", bridge.getToken());
    }

    @Test
    public void quitAppClosesTheScreen() {
        CommonH5Activity h5 = openHome();
        bridge(h5).quitAPP();
        idle();
        assertTrue(h5.isFinishing());
    }

    @Test
    public void appPaySignsTheOrderAndThePayResultCallsAppPayBack() {
        CommonH5Activity h5 = openHome();
        // The order JSON uses WxBean's field names, and nonceStr is empty.
        bridge(h5).appPay("{\"appId\":\"wx5f1c2d3e4a\",\"partnerId\":\"1900000109\",\"prepayId\":\"wx201410272009395522657a690389285100\","
                + "\"packageValue\":\"Sign=WXPay\",\"nonceStr\":\"\",\"timeStamp\":\"1414411784\",\"key\":\"192006250b4c09247ec02edce69f6a2d\"}");
        // The signature is checked through the debug log under tag TAg; the toast text reports
        // WeChat as not installed on the test device.
        assertTrue(ShadowLog.getLogsForTag("TAg").stream().anyMatch(log -> log.msg.equals("sign= A2EA8152E1C9DF7F6FF4E2438F5D4831")));
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // A new PayResp is of pay type, so the entry screen posts wx_pay_end and closes; the
        // still-open H5 screen then evaluates appPayBack().
        entry.onResp(new PayResp());
        idle();
        assertTrue(entry.isFinishing());
        assertEquals("appPayBack()", page(h5).getLastEvaluatedJavascript());
    }

    /** Runs selectImg through the pick screen, picking the one picture; returns the crop request. */
    private Intent pickToCrop(CommonH5Activity h5) throws Exception {
        addPicture("photo.png", "image/png");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        bridge(h5).selectImg("avatar");

        ShadowActivity screen = shadowOf(h5);
        Intent pick = screen.getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PicturePickActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(R.id.picker_grid);
        // The real cell view is passed. In single mode the item click returns the result; in multi
        // mode the confirm click does, so the helper works whichever mode selectImg requests.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        picker.findViewById(R.id.picker_btn_confirm).performClick();
        // Handing the pick result back to the H5 screen makes it start the crop screen, whose
        // request this returns.
        screen.receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return screen.getNextStartedActivityForResult().intent;
    }

    @Test
    public void selectImgPicksCropsAndUploadsThePicture() throws Exception {
        CommonH5Activity h5 = openHome();
        Intent crop = pickToCrop(h5);
        Activity cropper = Robolectric.buildActivity(PictureCropActivity.class, crop).setup().get();
        // The crop button saves the framed part and sets cropImgPath; receiveResult then hands
        // that path to the H5 screen, which uploads it.
        cropper.findViewById(R.id.picker_btn_crop).performClick();
        shadowOf(h5).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        File cropped = new File(shadowOf(cropper).getResultIntent().getStringExtra("cropImgPath"));
        // The crop lands in the app cache directory at the 200 by 200 output size.
        assertEquals(app.getCacheDir(), cropped.getParentFile());
        Bitmap bitmap = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(200, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        String expected = "appPushImg('" + Base64.getEncoder().encodeToString(Files.readAllBytes(cropped.toPath())) + "','avatar')";
        // The upload is asynchronous, so the looper runs until the page is called with the file's
        // Base64 and the tag passed to selectImg.
        until(() -> expected.equals(page(h5).getLastEvaluatedJavascript()));
    }

    @Test
    public void uploadAnsweredWithAnotherCodeReachesNoPage() throws Exception {
        CommonH5Activity h5 = openHome();
        Intent crop = pickToCrop(h5);
        File empty = new File(app.getCacheDir(), "empty.jpg");
        assertTrue(empty.createNewFile());
        // An empty file is returned as the crop, skipping the crop screen.
        shadowOf(h5).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropImgPath", empty.getPath()));
        // The backend answers with a code other than 200000, seen in the reData log, and no
        // JavaScript reaches the page.
        until(() -> ShadowLog.getLogsForTag("TAg").stream().anyMatch(log -> log.msg.startsWith("reData=") && log.msg.contains("400000")));
        idle();
        assertNull(page(h5).getLastEvaluatedJavascript());
    }
}
