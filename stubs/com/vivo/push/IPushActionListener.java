/* Stand-in for Vivo's push SDK: the listener of PushClient.turnOnPush. */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
