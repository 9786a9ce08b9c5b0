/* Stand-in for Tencent's TRTC SDK (not served here): the room parameters. */
package com.tencent.trtc;

public class TRTCCloudDef {

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
    }
}
