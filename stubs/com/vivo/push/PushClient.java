/*
 * Stand-in for Vivo's push SDK, which no registry here serves: only what vivo.VivoPush calls.
 * Registration goes through pushsdk.RegistrationServer.
 */
package com.vivo.push;

import android.content.Context;

import pushsdk.RegistrationServer;

public final class PushClient {
    public static final int STATE_ON = 0;
    public static final int STATE_REFUSED = 101;

    private static PushClient instance;
    private final Context context;
    private String appId = "";
    private String appKey = "";

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context.getApplicationContext());
        }
        return instance;
    }

    public void initialize(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /** Registers with the credentials given to initialize; the listener gets STATE_ON or STATE_REFUSED. */
    public void turnOnPush(IPushActionListener listener) {
        RegistrationServer.register(context, "vivo", (id, reason) ->
                listener.onStateChanged(id != null ? STATE_ON : STATE_REFUSED), appId, appKey);
    }

    public String getRegId() {
        return RegistrationServer.idOf("vivo");
    }
}
