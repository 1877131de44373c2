/*
 * Static helpers for the game's Java side: device and app info, a key lookup in game data sent
 * from the game, opening the browser and in-app web pages, checking for installed apps, saving
 * images to the gallery, and sending analytics events over HTTP. Calls into JavaScript are built
 * as source text of the form Class.getInstance().method("a","b"); and run on the GL thread through
 * Cocos2dxJavascriptJavaBridge. Helpers that use mActivity need init to have run first. The others
 * use Cocos2dxActivity.getContext() or a Context passed in.
 */
package com.lannetor.bubblefish;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;

import com.jalrorio.privacylib.WebViewActivity;
import com.lannetor.bubblefish.aligames.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.Callback;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static final String URL_PRIVACY = "https://agreement.example/archives/privacy-policy";
    public static final String URL_GAME_LISENCE = "https://agreement.example/archives/user-agreement";
    private static final int PERMISSION_STORAGE_CODE = 1;
    /**
     * Last timestamp handed out by getReportTime, used to keep consecutive event times distinct.
     */
    private static long lastReportTime = 0;
    /**
     * Query-string style text such as a=1&b=2, parsed again on each getGameBaseDataByKey call.
     */
    private static String gameBaseData = ""; //游戏内基本数据
    /**
     * Set by init; every helper that dereferences it needs init to have been called first.
     */
    private static AppActivity mActivity;

    /**
     * @param bmp Bitmap对象
     * @param b   true：图片转换成字节数组后，会回收此bmp，false：不回收此bmp，适用防止bmp被重复使用
     * @return 由图片转换而成的字节数组
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // For PNG the quality argument is ignored and the output is lossless.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (b)
            bmp.recycle();
        // Reading the bytes after recycle works because compress has already written all of them
        // into the stream.
        byte[] result = out.toByteArray();
        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void copyToClipboard(String message) {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", message);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * JAVA调用JS方法
     */
    public static void evalStringInJS(String jsFuncName, final String... params) {
        final String jsFuncInfo;
        jsFuncName = "Platform.getInstance()." + jsFuncName;
        // With no params the call is written as name(); otherwise each param is wrapped in double
        // quotes and followed by a comma.
        if (params.length == 0) {
            jsFuncInfo = jsFuncName + "();";
        } else {
            String temp = jsFuncName + "(";
            for (String param : params) {
                temp += "\"" + param + "\",";
            }
            // Drops the trailing comma; for example, showTips with key k yields
            // Platform.getInstance().showTips("k");
            jsFuncInfo = temp.substring(0, temp.length() - 1) + ");";
        }
        logInfo(jsFuncInfo);
        // The script is posted to the GL thread, where the Cocos JS engine runs, so this method
        // returns before the JS executes.
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(jsFuncInfo);
            }
        });
    }

    /**
     * Builds the call string the same way as evalStringInJS, but on a caller-chosen singleton
     * class instead of Platform.
     */
    public static void evalStringInJSWithClass(String jsClassName, String jsFuncName, final String... params) {
        final String jsFuncInfo;
        jsFuncName = jsClassName + ".getInstance()." + jsFuncName;
        if (params.length == 0) {
            jsFuncInfo = jsFuncName + "();";
        } else {
            String temp = jsFuncName + "(";
            for (String param : params) {
                temp += "\"" + param + "\",";
            }
            jsFuncInfo = temp.substring(0, temp.length() - 1) + ");";
        }
        logInfo(jsFuncInfo);
        mActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(jsFuncInfo);
            }
        });
    }

    public static AppActivity getActivity() {
        return mActivity;
    }

    public static String getAppVersion() {
        String versionName = "";
        PackageManager packageManager = Cocos2dxActivity.getContext().getPackageManager();
        try {
            PackageInfo pckInfo = packageManager.getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0);
            // Returns the numeric versionCode as text, despite the variable name, or an empty
            // string if the package lookup fails.
            versionName = pckInfo.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getChannelId() {
        return mActivity.getResources().getString(R.string.channel_id);
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(Cocos2dxActivity.getContext().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceType() {
        return android.os.Build.MODEL;
    }

    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getGameBaseData() {
        return gameBaseData;
    }

    public static String getGameBaseDataByKey(String key) {
        // Pairs that do not split into exactly two parts on '=' are skipped, such as a= or a=1=2.
        // The first matching key wins, and an unknown key gives an empty string. For example, with
        // data a=1&b=2, key b returns 2.
        String[] keyValues = gameBaseData.split("&");
        for (String keyValue : keyValues) {
            String[] strings = keyValue.split("=");
            if (strings.length != 2) {
                continue;
            }
            if (strings[0].equals(key)) {
                return strings[1];
            }
        }
        return "";
    }

    private static long getReportTime() {
        long time = System.currentTimeMillis();
        // Only a repeat of the previous value is bumped: two calls in millisecond 1000 return 1000
        // and then 1001.
        if (lastReportTime == time) {
            time = time + 1;
        }
        lastReportTime = time;
        return time;
    }

    public static void gotoBrowser(String url) {
        Intent intent = new Intent();
        // A VIEW intent with the parsed URI lets the system pick the app that handles the link.
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        mActivity.startActivity(intent);
    }

    public static void init(AppActivity activity) {
        mActivity = activity;
    }

    /**
     * 判断应用是否已安装
     * 遍历已安装的应用包名比较
     */
    public static boolean installApp(String packageName) {
        // Scans the installed packages one by one for an exact name match; a null list counts as
        // not installed.
        List<PackageInfo> pinfo = Cocos2dxActivity.getContext().getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isQQInstall() {
        // When the package is missing, the JS layer is asked to show tip key com-0007, and false
        // is returned.
        boolean isQQInstall = installApp("com.tencent.mobileqq");
        if (!isQQInstall) {
            logWarning("未安装QQ");
            Utils.evalStringInJS("showTips", "com-0007");
        }
        return isQQInstall;
    }

    public static boolean isWXInstall() {
        boolean isWXInstall = installApp("com.tencent.mm");
        if (!isWXInstall) {
            logWarning("未安装微信");
            Utils.evalStringInJS("showTips", "com-0006");
        }
        return isWXInstall;
    }

    public static void joinQQGroup(String uin) {
        logInfo("加入QQ群：" + uin);
        // isQQInstall has already shown the tip when the app is missing, so this just returns.
        if (!isQQInstall()) {
            return;
        }
        Intent intent = new Intent();
        // The given uin is appended as the final parameter of a fixed deep-link URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + uin));
        try {
            // If no activity can handle the intent, the exception is caught and only its stack
            // trace is printed.
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // 未安装手Q或安装的版本不支持
        }
    }

    public static void logError(String error) {
        Log.e("bubblefish", error);
    }

    public static void logInfo(String info) {
        Log.i("bubblefish", info);
    }

    public static void logWarning(String warn) {
        Log.w("bubblefish", warn);
    }

    public static void report(Context context, String operation, String message) {
        String home = "https://tls-cn-beijing.volces.com/WebTrack?";
        String projectId = "ProjectId=YOUR_PROJECT_ID";
        String topicId = "TopicId=YOUR_TOPIC_ID";
        // The base URL is the endpoint plus two fixed query parameters; userAttr, eventAttr and
        // source are appended in the try block.
        String url = home + projectId + "&" + topicId + "&";
        try {
            String imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String channelId = context.getResources().getString(R.string.channel_id);
            // User and event attributes are built as JSON objects, then URL-encoded as UTF-8 into
            // the userAttr and eventAttr parameters.
            JSONObject userAttr = new JSONObject();
            userAttr.put("imei", imei);
            userAttr.put("channelId", channelId);
            userAttr.put("deviceType", getDeviceType());
            userAttr.put("deviceSystemType", "Android " + getSystemVersion());
            JSONObject eventAttr = new JSONObject();
            eventAttr.put("eventId", "trigger");
            // getReportTime keeps this value from repeating the previous event's time within the
            // same millisecond.
            eventAttr.put("eventTime", getReportTime());
            eventAttr.put("system", "Platform");
            eventAttr.put("operation", operation);
            eventAttr.put("message", message);
            url += "userAttr=" + URLEncoder.encode(userAttr.toString(), "utf-8");
            url += "&eventAttr=" + URLEncoder.encode(eventAttr.toString(), "utf-8");
            url += "&source=game-client";
            logInfo(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the attributes threw, the URL built so far is still requested here.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue runs the request on OkHttp's background threads, so report returns at once; the
        // response body or the error message is only printed.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println(response.body().string());
            }
        });
    }

    /**
     * map: { path:"", filename:""}
     */
    public static boolean saveTextureToLocal(String jsonObject) {
        //解析数据
        logInfo("保存图片到本地：" + jsonObject);
        Bitmap bitmap;
        String path;    //原图片路径
        String filename;    //保存到本地相册的文件名
        try {
            JSONObject map = new JSONObject(jsonObject);
            // Both keys are required; a missing key or malformed JSON makes the method return
            // false.
            path = map.getString("path");
            filename = map.getString("filename");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        bitmap = BitmapFactory.decodeFile(path);
        // A missing or non-image file decodes to null and is left untouched.
        if (bitmap == null) {
            return false;
        }
        // The decoded bitmap is written back as PNG to the same path it was read from, and that
        // file is then inserted into the gallery.
        File file = new File(path);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            logInfo("保存图片到本地成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        //图片插入到系统图库
        try {
            // insertImage adds the file to the media store under the given filename as its title;
            // the returned URI is not checked.
            MediaStore.Images.Media.insertImage(Cocos2dxActivity.getContext().getApplicationContext().getContentResolver(), file.getAbsolutePath(), filename, null);
            logInfo("保存图片到相册成功");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        //通知图库更新
        Cocos2dxActivity.getContext().getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    public static void setGameBaseData(String data) {
        gameBaseData = data;
    }

    public static void showTips(String key) {
        // Runs Platform.getInstance().showTips("key"); on the GL thread, then logs the key on the
        // calling thread.
        evalStringInJS("showTips", key);
        logInfo(key);
    }

    public static void showWebGameLisence() {
        // Opens the in-app web view, titled by a string resource, at the same user-agreement URL
        // that the consent dialog uses.
        WebViewActivity.start(mActivity, mActivity.getString(R.string.privacy_dialog_game_license_0), URL_GAME_LISENCE);
    }

    public static void showWebPrivacy() {
        // Same as showWebGameLisence, but with the privacy-policy title resource and URL.
        WebViewActivity.start(mActivity, mActivity.getString(R.string.privacy_dialog_privacy_0), URL_PRIVACY);
    }
}
