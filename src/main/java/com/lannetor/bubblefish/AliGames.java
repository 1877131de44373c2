/*
 * Connects the game's script layer to the mobile game SDK returned by UCGameSdk.defaultSdk(). init
 * must run first: it stores the activity that every later call uses, registers the event receiver,
 * and starts SDK initialisation in landscape orientation. login, pay, exitGame and gotoAppStore
 * then call into the SDK or the system. Results come back later through the receiver's subscribed
 * handlers, which log, show tips and call named functions of the script-side AliGames class
 * through Utils.evalStringInJSWithClass. destroy unregisters the same receiver instance that init
 * registered.
 */
package com.lannetor.bubblefish;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import org.json.JSONException;
import org.json.JSONObject;

public class AliGames {
    /**
     * Passed to setGameId in init as the game identifier given to the SDK.
     */
    private static final int APP_ID = 0;//填写注册九游开发者时分配的游戏id

    /**
     * Set only by init; login, pay, exitGame and gotoAppStore all dereference it, so they depend
     * on init having run.
     */
    private static Activity mActivity;

    private static SDKEventReceiver mSdkEventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSuccess() {
            showLog("初始化成功");
        }

        @Subscribe(event = 2)
        private void onInitFailed(String result) {
            showLog("初始化失败:" + result);
            Utils.showTips("初始化失败：" + result);
        }

        @Subscribe(event = 4)
        private void onLoginData(String data) {
            // Passes the SDK's login payload unchanged to the script function setLoginData.
            Utils.evalStringInJSWithClass("AliGames", "setLoginData", data);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String result) {
            showLog("登录失败:" + result);
            Utils.showTips("登录失败：" + result);
            // Besides the tip, the failure text is sent to the script side so the game can react
            // to it.
            Utils.evalStringInJSWithClass("AliGames", "setLoginFailed", result);
        }

        @Subscribe(event = 7)
        private void onPaySuccess(Bundle data) {
            Utils.showTips("支付成功");
            // The added result entry only shows up in the following log line; the script-side
            // paySuccess call receives no arguments.
            data.putString("result", "00");
            showLog("pay succ" + data);
            Utils.evalStringInJSWithClass("AliGames", "paySuccess");
        }

        @Subscribe(event = 8)
        private void onPayFailed(String result) {
            Utils.showTips("支付失败");
            Utils.evalStringInJSWithClass("AliGames", "payFailed", result);
        }

        @Subscribe(event = 15)
        private void onSdkExit() {
            //在回调中调用游戏的退出实现
            showLog("SDK退出");
            // Ends the whole app process immediately, so nothing after this handler runs.
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Subscribe(event = 16)
        private void onExitCancel() {
            //用户放弃退出继续游戏回调
            showLog("放弃退出，继续游戏");
        }

        @Subscribe(event = 23)
        private void onAccountSwitch() {
            // The script side receives logoutSuccess with no data, so the account-switch flow is
            // driven from there.
            showLog("使用九游SDK切换账号");
            //切换账号回调，游戏需要在这里实现切换账号操作
            Utils.evalStringInJSWithClass("AliGames", "logoutSuccess");
        }
    };

    //活动销毁
    public static void destroy() {
        // Must pass the same receiver object registered in init for the SDK to drop it.
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(mSdkEventReceiver);
    }

    //调用SDK的exit接口来退出SDK
    public static void exitGame() {
        showLog("exitGame");
        // The SDK exit call is posted onto the UI thread, so exitGame may be called from any
        // thread; any exception is only printed.
        mActivity.runOnUiThread(new Runnable() {

            public void run() {
                try {
                    UCGameSdk.defaultSdk().exit(mActivity, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    //打开应用商店
    public static void gotoAppStore() {
        showLog("gotoAppStore");
        String pkgName = mActivity.getPackageName();
        try {
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Restricts the intent to one store package. If that app is absent, startActivity
            // throws ActivityNotFoundException and the first catch opens the web page instead.
            intent.setPackage("cn.ninegame.gamemanager");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            showLog("要跳转的应用市场不存在!");
            Utils.gotoBrowser("https://game.example/");
        } catch (Exception e) {
            showLog("跳转应用市场异常：" + e.getMessage());
            Utils.gotoBrowser("https://game.example/");
        }
    }

    public static void init(Activity activity) {
        showLog("init");
        mActivity = activity;
        // Registering before initSdk lets the receiver see the initialisation result events.
        registerSDKEventReceiver();

        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(APP_ID);
        gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        try {
            // AliLackActivityException is the only exception caught here; it is logged and init
            // returns without retrying.
            UCGameSdk.defaultSdk().initSdk(mActivity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            showLog("初始化异常：" + e.getMessage());
        }
    }

    public static void login() {
        showLog("login");

        try {
            // The outcome arrives through the receiver handlers, not through this call.
            UCGameSdk.defaultSdk().login(mActivity, null);
        } catch (Exception e) {
            e.printStackTrace();
            showLog("登录异常：" + e.getMessage());
        }
    }

    public static void pay(String orderInfo) {
        showLog("pay:" + orderInfo);
        JSONObject object = null;
        try {
            // orderInfo is expected to be a JSON object with the string fields price, orderInfoId,
            // productName and notifyUrl.
            object = new JSONObject(orderInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showLog(object.toString());

        String price = null;
        String orderInfoId = null;  //订单id
        String productName = "";
        String notifyUrl = "";

        // All four reads share one try, so the first missing key stops the rest. For example, if
        // productName is missing, price and orderInfoId are set but productName and notifyUrl stay
        // "".
        try {
            price = object.getString("price");
            orderInfoId = object.getString("orderInfoId");
            productName = object.getString("productName");
            notifyUrl = object.getString("notifyUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Maps the order fields onto the SDK's payment keys: price is sent as order_amount and
        // orderInfoId as cp_order_id, while app_name is fixed.
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("app_name", "萌鱼泡泡");
        sdkParams.put("product_name", productName);
        sdkParams.put("order_amount", price);
        sdkParams.put("cp_order_id", orderInfoId);
        sdkParams.put("notify_url", notifyUrl);

        showLog(sdkParams.toString());

        try {
            // Success or failure is reported later through the pay handlers, which call paySuccess
            // or payFailed on the script side.
            UCGameSdk.defaultSdk().pay(mActivity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
            showLog("支付异常：" + e.getMessage());
        }
    }

    /**
     * 注册事件广播
     */
    private static void registerSDKEventReceiver() {
        // This is the registration that destroy undoes.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(mSdkEventReceiver);
    }


    //输出日志
    private static void showLog(String message) {
        // Prefixes every message with a fixed tag so that this class's entries can be filtered in
        // the log.
        Utils.logInfo("[aligames]：" + message);
    }
}
