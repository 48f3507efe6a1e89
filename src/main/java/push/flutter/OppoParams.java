package push.flutter;

import push.PushParams;

/** Oppo's credentials: appKey and appSecret. */
public final class OppoParams extends PushParams {
}
