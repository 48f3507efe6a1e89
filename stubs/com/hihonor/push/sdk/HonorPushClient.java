/*
 * Stand-in for Honor's push SDK, which no registry here serves: only what honor.HonorPush calls.
 * Registration goes through pushsdk.RegistrationServer.
 */
package com.hihonor.push.sdk;

import android.content.Context;

import pushsdk.RegistrationServer;

public final class HonorPushClient {
    public static final int ERROR_REFUSED = 8001;

    private static final HonorPushClient instance = new HonorPushClient();

    private HonorPushClient() {
    }

    public static HonorPushClient getInstance() {
        return instance;
    }

    /** Registers the app; the callback gets the push token or the refusal. */
    public void init(Context context, String appId, HonorPushCallback<String> callback) {
        RegistrationServer.register(context, "honor", (id, reason) -> {
            if (id != null) {
                callback.onSuccess(id);
            } else {
                callback.onFailure(ERROR_REFUSED, reason);
            }
        }, appId);
    }

    public String getPushToken() {
        return RegistrationServer.idOf("honor");
    }
}
