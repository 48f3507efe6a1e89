package push.flutter;

import push.PushParams;

/** Honor's credentials: appId. */
public final class HonorParams extends PushParams {
}
