/*
 * Gets the Vivo client, stores appId and appKey in it, then turns push on. When the listener
 * reports STATE_ON, the token is read back from the client and sent as "newToken"; other states
 * are logged.
 */
package vivo;

import android.content.Context;

import com.vivo.push.PushClient;

import logging.PushLog;
import push.PushParams;

/** Vivo's push SDK: registers with appId and appKey, then turns push on. */
public class VivoPush implements push.PushClient {
    private static final String TAG = "<Push_Vivo>";
    /**
     * Set by init and read by getToken, so getToken needs init to have run.
     */
    private PushClient client;

    @Override
    public void init(Context context, PushParams params, ResultCallback callback) {
        client = PushClient.getInstance(context);
        // This must come before turnOnPush, which registers with the credentials stored here.
        client.initialize(params.get("appId"), params.get("appKey"));
        client.turnOnPush(state -> {
            if (state == PushClient.STATE_ON) {
                callback.onResult("newToken", client.getRegId());
            } else {
                PushLog.error(TAG, "turn on push failed, state=" + state);
            }
        });
    }

    @Override
    public String getToken() {
        return client.getRegId();
    }
}
