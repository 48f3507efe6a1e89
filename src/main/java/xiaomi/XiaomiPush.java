/*
 * Registers with Xiaomi's push client using appId and appKey. When the result code is RESULT_OK
 * the id goes out as "newToken"; otherwise the code and reason are logged. The context from init
 * is kept because reading the id back in getToken needs one.
 */
package xiaomi;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

import logging.PushLog;
import push.PushClient;
import push.PushParams;

/** Xiaomi's push SDK: registers with appId and appKey. */
public class XiaomiPush implements PushClient {
    private static final String TAG = "<Push_Xiaomi>";
    /**
     * Saved by init; getToken passes it to the client.
     */
    private Context context;

    @Override
    public void init(Context context, PushParams params, ResultCallback callback) {
        this.context = context;
        MiPushClient.registerPush(context, params.get("appId"), params.get("appKey"), (resultCode, regId, reason) -> {
            if (resultCode == MiPushClient.RESULT_OK) {
                callback.onResult("newToken", regId);
            } else {
                PushLog.error(TAG, "register failed, code=" + resultCode + ", reason=" + reason);
            }
        });
    }

    @Override
    public String getToken() {
        return MiPushClient.getRegId(context);
    }
}
