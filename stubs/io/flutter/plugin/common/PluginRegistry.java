/* Stand-in for Flutter's Android embedding, which no registry here serves: only what the plugin uses. */
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {

    interface NewIntentListener {
        boolean onNewIntent(Intent intent);
    }
}
