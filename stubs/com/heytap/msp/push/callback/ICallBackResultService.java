/* Stand-in for Oppo's push SDK: the registration callback of HeytapPushManager.register. */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    /** responseCode is HeytapPushManager.CODE_SUCCESS with the id, or another code with null. */
    void onRegister(int responseCode, String registerID);
}
