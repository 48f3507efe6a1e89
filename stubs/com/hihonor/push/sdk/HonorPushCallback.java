/* Stand-in for Honor's push SDK: the callback of HonorPushClient.init. */
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
