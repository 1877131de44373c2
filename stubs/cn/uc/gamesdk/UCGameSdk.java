package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the UC (九游) game SDK, a sign-in and billing service that can't be had here. It
 * answers each call as the SDK does, by calling the registered receivers' methods annotated with
 * {@link Subscribe} for the event: init 1, login 4 (cancelled 5), pay 8 (unpaid) or 7 (paid),
 * exit 15 (cancelled 16), account switch 23. Nothing is ever paid unless a test sets it.
 */
public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static final UCGameSdk sdk = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean paid = false;
    private boolean loginCancelled = false;
    private boolean exitCancelled = false;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        checkActivity(activity);
        Log.i(TAG, "initSdk " + params);
        post(1, null);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException {
        checkActivity(activity);
        if (loginCancelled) {
            post(5, "用户取消登录");
        } else {
            post(4, UUID.randomUUID().toString());
        }
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException {
        checkActivity(activity);
        if (!paid) {
            post(8, "未支付");
            return;
        }
        Bundle data = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            data.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        post(7, data);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException {
        checkActivity(activity);
        post(exitCancelled ? 16 : 15, null);
    }

    /** The user's choice in the SDK's own pay screen; only a test sets it. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The user's choice in the SDK's own login screen; only a test sets it. */
    public void setLoginCancelled(boolean loginCancelled) {
        this.loginCancelled = loginCancelled;
    }

    /** The user's choice in the SDK's own exit dialog; only a test sets it. */
    public void setExitCancelled(boolean exitCancelled) {
        this.exitCancelled = exitCancelled;
    }

    /** The user switches account in the SDK's own menu. */
    public void switchAccount() {
        post(23, null);
    }

    private static void checkActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void post(int event, Object arg) {
        Log.i(TAG, "event " + event + ": " + arg);
        for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
            for (Class<?> c = receiver.getClass(); c != SDKEventReceiver.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    method.setAccessible(true);
                    try {
                        if (method.getParameterTypes().length == 0) {
                            method.invoke(receiver);
                        } else {
                            method.invoke(receiver, arg);
                        }
                    } catch (ReflectiveOperationException e) {
                        Log.e(TAG, "event " + event, e);
                    }
                }
            }
        }
    }
}
