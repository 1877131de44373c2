/*
 * Sends script-side errors to the crash-report library's CrashReport; init must run first to start
 * the library with the given app id. The four-argument postException acts as a filter. It reports
 * only when the game base data has devType "3", drops any error whose first 80 stack characters
 * were already seen in this process, and attaches the app version plus every key=value pair of the
 * base data. It then calls the five-argument overload, which reports unconditionally.
 */
package com.lannetor.bubblefish;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class Bugly {
    private static AppActivity mActivity = null;

    /**
     * Grows for the life of the process and entries are never removed, so each distinct stack
     * prefix is reported at most once per run.
     */
    private static ArrayList<String> exceptionList = new ArrayList<>(); //异常列表，重复不上报

    public static void init(AppActivity activity, String appId) {
        mActivity = activity;
        CrashReport.initCrashReport(Cocos2dxActivity.getContext().getApplicationContext(), appId, false);
    }

    //异常是否重复
    private static boolean isExceptionRepeat(String exception) {
        // Checking and recording happen in one step: the first call with a prefix stores it and
        // returns false, and every later call with that prefix returns true.
        if (exceptionList.contains(exception)) {
            return true;
        }
        exceptionList.add(exception);

        return false;
    }

    //只在devType为3时提交错误日志
    public static void postException(int errorCategory, String errorType, String errorMessage, String errorStack) {
        if (!Utils.getGameBaseDataByKey("devType").equals("3")) {
            return;
        }

        //取前80个字符
        String temp = errorStack.substring(0, Math.min(errorStack.length(), 80));
        if (isExceptionRepeat(temp)) {
            return;
        }
        Map<String, String> extraData = new HashMap<>();

        //添加引擎配置的信息
        extraData.put("appVersion", Utils.getAppVersion());
        // Base data is parsed as &-separated key=value pairs. "devType=3&uid=42&flag" gives
        // devType→3, uid→42 and flag→"", and a pair with two = signs such as "a=b=c" maps a to "".
        String[] baseData = Utils.getGameBaseData().split("&");
        for (String s : baseData) {
            String[] baseDataInfo = s.split("=");
            if (baseDataInfo.length == 2) {
                extraData.put(baseDataInfo[0], baseDataInfo[1]);
            } else {
                extraData.put(baseDataInfo[0], "");
            }
        }

        postException(errorCategory, errorType, errorMessage, errorStack, extraData);
    }

    //设置游戏版本号
    public static void setAppVersion(String appVersion) {
        CrashReport.setAppVersion(Cocos2dxActivity.getContext().getApplicationContext(), appVersion);
    }

    /**
     * No filtering or deduplication happens here, so direct callers always report.
     */
    public static void postException(int errorCategory, String errorType, String errorMessage, String errorStack, Map<String, String> extraData) {
        Utils.logInfo("Bugly提交错误日志");
        CrashReport.postException(errorCategory, errorType, errorMessage, errorStack, extraData);
    }

}
