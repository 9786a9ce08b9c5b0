/*
 * Stand-in for Tencent's TRTC SDK (not served here): a room service in this process. Entering
 * tells the room's others and the newcomer of them, or fails for a zero app id or room; leaving
 * tells the rest. With no camera or microphone, preview, audio and view calls do nothing.
 * Callbacks come on the main thread.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class TRTCCloud {
    private static final Map<String, List<TRTCCloud>> ROOMS = new HashMap<>();

    private TRTCCloudListener listener;
    private String roomKey;
    private String userId;

    private TRTCCloud(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public static TRTCCloud create(Context context, TRTCCloudListener listener) {
        return new TRTCCloud(listener);
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        if (params.sdkAppId == 0 || params.roomId == 0) {
            callback(this, l -> l.onError(-3301, "enter room failed: invalid sdkAppId or roomId", null));
            callback(this, l -> l.onEnterRoom(-3301));
            return;
        }
        exitRoom();
        long start = SystemClock.elapsedRealtime();
        roomKey = params.sdkAppId + "/" + params.roomId;
        String newcomer = userId = params.userId;
        List<TRTCCloud> room = ROOMS.computeIfAbsent(roomKey, key -> new ArrayList<>());
        callback(this, l -> l.onEnterRoom(SystemClock.elapsedRealtime() - start));
        for (TRTCCloud other : room) {
            callback(other, l -> l.onUserEnter(newcomer));
            callback(this, l -> l.onUserEnter(other.userId));
        }
        room.add(this);
    }

    public void exitRoom() {
        List<TRTCCloud> room = roomKey == null ? null : ROOMS.get(roomKey);
        roomKey = null;
        if (room != null && room.remove(this)) {
            String leaving = userId;
            for (TRTCCloud other : room) {
                callback(other, l -> l.onUserExit(leaving, 0));
            }
        }
    }

    public void destroy() {
        exitRoom();
        listener = null;
    }

    /**
     * Does nothing in this stub, unlike TRTC, which starts capturing and sending the microphone.
     */
    public void startLocalAudio() {
    }

    public void stopLocalAudio() {
    }

    /**
     * Does nothing in this stub, unlike TRTC, which opens the camera and renders its preview in
     * the view.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    /**
     * Does nothing in this stub, unlike TRTC, which plays that user's video in the view.
     */
    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    private static void callback(TRTCCloud cloud, Consumer<TRTCCloudListener> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cloud.listener != null) {
                event.accept(cloud.listener);
            }
        });
    }
}
