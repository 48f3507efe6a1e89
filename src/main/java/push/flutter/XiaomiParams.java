package push.flutter;

import push.PushParams;

/** Xiaomi's credentials: appId and appKey. */
public final class XiaomiParams extends PushParams {
}
