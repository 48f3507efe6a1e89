package push.flutter;

import push.PushParams;

/** Vivo's credentials: appId and appKey. */
public final class VivoParams extends PushParams {
}
