/*
 * Registers with Honor's push client using only the appId credential, and passes the token from
 * the success callback on as "newToken". A refusal is only logged, so the callback then never
 * fires. getToken reads the token straight from the client, apart from init's callback.
 */
package honor;

import android.content.Context;

import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;

import logging.PushLog;
import push.PushClient;
import push.PushParams;

/** Honor's push SDK: registers with appId. */
public class HonorPush implements PushClient {
    private static final String TAG = "<Push_Honor>";

    @Override
    public void init(Context context, PushParams params, ResultCallback callback) {
        HonorPushClient.getInstance().init(context, params.get("appId"), new HonorPushCallback<String>() {
            @Override
            public void onSuccess(String token) {
                callback.onResult("newToken", token);
            }

            @Override
            public void onFailure(int errorCode, String errorString) {
                // Failure stops here: it is logged under TAG and nothing is sent toward Dart.
                PushLog.error(TAG, "register failed, code=" + errorCode + ", reason=" + errorString);
            }
        });
    }

    @Override
    public String getToken() {
        return HonorPushClient.getInstance().getPushToken();
    }
}
