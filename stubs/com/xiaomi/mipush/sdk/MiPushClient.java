/*
 * Stand-in for Xiaomi's push SDK, which no registry here serves: only what xiaomi.XiaomiPush calls.
 * Registration goes through pushsdk.RegistrationServer.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import pushsdk.RegistrationServer;

public final class MiPushClient {
    public static final long RESULT_OK = 0;
    public static final long RESULT_REFUSED = 1;

    /** Receives the registration result: the result code, the id when it is RESULT_OK, else the reason. */
    public interface RegisterCallback {
        void onReceiveRegisterResult(long resultCode, String regId, String reason);
    }

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey, RegisterCallback callback) {
        RegistrationServer.register(context, "xiaomi", (id, reason) ->
                callback.onReceiveRegisterResult(id != null ? RESULT_OK : RESULT_REFUSED, id, reason), appId, appKey);
    }

    public static String getRegId(Context context) {
        return RegistrationServer.idOf("xiaomi");
    }
}
