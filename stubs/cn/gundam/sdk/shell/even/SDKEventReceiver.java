package cn.gundam.sdk.shell.even;

/**
 * Stand-in for the UC game SDK's event receiver: the SDK calls the subclass's methods annotated
 * with {@link Subscribe}.
 */
public abstract class SDKEventReceiver {
}
