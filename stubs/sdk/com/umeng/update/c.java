// Stand-in for the umeng update SDK (obfuscated com.umeng.update.c): b(String) takes the app key,
// c(boolean) the auto-popup switch, a(listener) the listener. The checks a/b/c(Context) (plain, the
// user's and the automatic one) all fetch the latest version from the API stand-in server, compare its
// versionCode with the installed one and answer the listener on the main thread: 0 update, 1 none,
// 3 network failure. With auto-popup on, an update also shows UmengUpdateAgent's dialog.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class c {
    static final String VERSION_URL = "http://api.comicapp.example/comic/version/";
    private static String appKey;
    private static boolean autoPopup = true;
    private static UmengUpdateListener listener;

    public static void a(Context context) {
        check(context);
    }

    public static void a(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void b(Context context) {
        check(context);
    }

    public static void b(String key) {
        appKey = key;
    }

    public static void c(Context context) {
        check(context);
    }

    public static void c(boolean auto) {
        autoPopup = auto;
    }

    private static void check(final Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                UpdateResponse response = null;
                int status;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(VERSION_URL + "?appkey=" + appKey).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    try (InputStream in = conn.getInputStream()) {
                        JSONObject body = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("body");
                        int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                        status = body.getInt("versionCode") > installed ? 0 : 1;
                        if (status == 0) {
                            response = new UpdateResponse();
                            response.versionCode = body.getInt("versionCode");
                            response.version = body.getString("version");
                            response.updateLog = body.optString("updateLog");
                            response.path = body.getString("path");
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    // Every failure, including a malformed reply, answers 3. No Wi-Fi check is
                    // made, so status 2, which the SDK gives off Wi-Fi, never comes.
                    status = 3;
                }
                final int result = status;
                final UpdateResponse answer = response;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0 && autoPopup) {
                            UmengUpdateAgent.showUpdateDialog(context, answer);
                        }
                        if (listener != null) {
                            listener.onUpdateReturned(result, answer);
                        }
                    }
                });
            }
        }).start();
    }
}
