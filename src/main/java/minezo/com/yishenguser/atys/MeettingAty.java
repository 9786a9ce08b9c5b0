/*
 * Runs a TRTC video call: initView reads the app id, user id, signature and room from intent
 * extras, creates the cloud instance and enters the room in the video-call scene. When entry
 * succeeds, the listener starts the front-camera preview in the fixed view and local audio. Each
 * remote user who joins gets a 140×200 dp view in the parent layout, tagged with their id, and
 * that view is removed when they leave. onDestroy detaches the listener, stops audio and destroys
 * the instance, then nulls the field so exitRoom becomes a no-op.
 */
package minezo.com.yishenguser.atys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import minezo.com.yishenguser.R;
import minezo.com.yishenguser.utils.DensityUtil;

public class MeettingAty extends BaseAty {
    private static final String TAG = "TAg";
    private TXCloudVideoView mCloudVideo;
    private TRTCCloudListenerImpl trtcListener;
    private TRTCCloud trtcCloud;
    private TRTCCloudDef.TRTCParams trtcParams;
    private LinearLayout mParentView;
    private String userId, userSig;
    /**
     * Filled from extras in initView just before enterRoom reads them.
     */
    private int appid, room;
    /**
     * 进房场景
     */
    private static final int TRTC_APP_SCENE_VIDEOCALL = 10001;

    // 远程用户 Id 与视图序号
    private Map<String, Integer> viewMap = new HashMap<>();

    @Override
    protected int getLayoutID() {
        return R.layout.aty_metting;
    }

    @Override
    protected void initData() {
    }

    /**
     * The extras must hold the four meeting_* strings that initView reads, and meeting_appid and
     * meeting_room must parse as int.
     */
    public static void startSelf(Context context, Bundle extras) {
        Intent intent = new Intent(context, MeettingAty.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        mParentView = findViewById(R.id.aty_meettng_parent);
        mCloudVideo = findViewById(R.id.aty_meetting_cloudvideo);

        // The listener exists before the cloud instance, so the SDK has a callback target from
        // creation.
        trtcListener = new TRTCCloudListenerImpl(this);
        trtcCloud = TRTCCloud.create(this, trtcListener);

        // Any failure resets all four values; for example, appid and userId read fine but
        // meeting_room "abc" throws, so appid becomes 0 and userId "" as well, and enterRoom still
        // runs.
        try {
            appid = Integer.parseInt(getIntent().getExtras().getString("meeting_appid"));
            userId = getIntent().getExtras().getString("meeting_useid");
            userSig = getIntent().getExtras().getString("meeting_useing");
            room = Integer.parseInt(getIntent().getExtras().getString("meeting_room"));
        } catch (Exception e) {
            appid = 0;
            userId = "";
            userSig = "";
            room = 0;
        }
        enterRoom();

    }


    // 进入本地预览
    void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        // Uses the same fill mode that onUserEnter sets for remote views.
        trtcCloud.setLocalViewFillMode(1);

        trtcCloud.startLocalPreview(frontCamera, view);

    }

    // 进入房间
    void enterRoom() {
        // Builds fresh params on every call from the fields set in initView.
        trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = appid;
        trtcParams.userId = userId;
        trtcParams.userSig = userSig;
        trtcParams.roomId = room;
        trtcCloud.enterRoom(trtcParams, TRTC_APP_SCENE_VIDEOCALL);
    }

    /**
     * Takes a View so it can serve as a click handler; leaving the room happens before the
     * activity finishes.
     */
    public void exitroom(View view) {
        exitRoom();

        finish();
    }

    // 退出房间
    private void exitRoom() {
        // Null check is needed because onDestroy sets trtcCloud to null.
        if (trtcCloud != null) {
            trtcCloud.exitRoom();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (trtcCloud != null) {
            // The listener is cleared before destroy so no further callback reaches the finishing
            // activity.
            trtcCloud.setListener(null);
            trtcCloud.stopLocalAudio();
            trtcCloud.destroy();
        }
        trtcCloud = null;
    }

    //监听回调
    class TRTCCloudListenerImpl extends TRTCCloudListener {

        /**
         * The weak reference lets the activity be collected even while the SDK still holds this
         * listener.
         */
        private WeakReference<MeettingAty> mContext;

        public TRTCCloudListenerImpl(MeettingAty activity) {
            super();
            mContext = new WeakReference<>(activity);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            MeettingAty activity = mContext.get();
            if (activity != null) {
                Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                // Only this error code also leaves the room; every other error only shows a toast.
                if (errCode == -3301) {
                    activity.exitRoom();
                }
            }
        }

        // TRTC SDK 告诉开发者进入房间成功
        @Override
        public void onEnterRoom(long result) {
            MeettingAty activity = mContext.get();
            // A negative result means entry failed, so preview and audio start only for zero or
            // above.
            if (activity != null && result >= 0) {
                Toast.makeText(activity, "加入房间成功", Toast.LENGTH_SHORT).show();
                startLocalPreview(true, mCloudVideo);
                trtcCloud.startLocalAudio();
            }
        }

        // ---------------- 房间成员事件回调 ---------------

        //远程用户视频回调
        @Override
        public void onUserEnter(String userId) {
            Log.d(TAG, "sdk callback onUserEnter = " + userId);

            TXCloudVideoView remoteView = new TXCloudVideoView(MeettingAty.this);
            // dip2px converts the 140×200 dp size and the 10 dp top margin to pixels for this
            // screen's density.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(MeettingAty.this, 140), DensityUtil.dip2px(MeettingAty.this, 200));
            params.setMargins(0, DensityUtil.dip2px(MeettingAty.this, 10), 0, 0);
            remoteView.setLayoutParams(params);
            // The tag is how onUserExit finds this view again.
            remoteView.setTag(userId);
            mParentView.addView(remoteView);
            trtcCloud.setRemoteViewFillMode(userId, 1);
            trtcCloud.startRemoteView(userId, remoteView);
            viewMap.put(userId, viewMap.size());
        }

        //远程用户视频，音频退出回调
        @Override
        public void onUserExit(String userId, int reason) {
            // Rendering stops before the view is taken out of the layout.
            trtcCloud.stopRemoteView(userId);
            // 按标签查找该用户的视图，序号会在其他视图移除后失效
            View userView = mParentView.findViewWithTag(userId);
            // No view is found if this id never triggered onUserEnter, so removal is skipped.
            if (userView != null) {
                mParentView.removeView(userView);
            }
            viewMap.remove(userId);

        }
    }

}
