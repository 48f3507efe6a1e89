/*
 * Registers with Oppo's push manager using appKey and appSecret. The register id goes to the
 * callback as "newToken" only when the response code is CODE_SUCCESS, and any other code is
 * logged. getToken asks the manager again, so this class holds no state.
 */
package oppo;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;

import logging.PushLog;
import push.PushClient;
import push.PushParams;

/** Oppo's push SDK: registers with appKey and appSecret. */
public class OppoPush implements PushClient {
    private static final String TAG = "<Push_Oppo>";

    @Override
    public void init(Context context, PushParams params, ResultCallback callback) {
        HeytapPushManager.register(context, params.get("appKey"), params.get("appSecret"), (responseCode, registerID) -> {
            if (responseCode == HeytapPushManager.CODE_SUCCESS) {
                callback.onResult("newToken", registerID);
            } else {
                PushLog.error(TAG, "register failed, code=" + responseCode);
            }
        });
    }

    @Override
    public String getToken() {
        return HeytapPushManager.getRegisterID();
    }
}
