/*
 * Stand-in for Xiaomi's push SDK: the message that a tapped notification's intent carries under
 * "key_message". Only its content is used.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
