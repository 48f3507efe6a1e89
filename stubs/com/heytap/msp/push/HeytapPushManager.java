/*
 * Stand-in for Oppo's push SDK, which no registry here serves: only what oppo.OppoPush calls.
 * Registration goes through pushsdk.RegistrationServer.
 */
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import pushsdk.RegistrationServer;

public final class HeytapPushManager {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_REFUSED = -1;

    private HeytapPushManager() {
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        RegistrationServer.register(context, "oppo", (id, reason) ->
                callback.onRegister(id != null ? CODE_SUCCESS : CODE_REFUSED, id), appKey, appSecret);
    }

    public static String getRegisterID() {
        return RegistrationServer.idOf("oppo");
    }
}
