/*
 * Static pass-through wrappers that give the app one place to reach the Umeng analytics and update
 * libraries. Each method forwards its arguments unchanged to one library call, except
 * initAnalyticsWithListener, which makes two, and the class keeps no state of its own.
 */
package org.oblavio.lib.utils;

import android.content.Context;

import com.umeng.analytics.b.a;

public class AnalyticsHelper {
	public static void onResume(Context context){
		com.umeng.analytics.e.b(context);
	}

	public static void onPause(Context context){
	  com.umeng.analytics.e.a(context);
	}

	public static void enableDebugMode(){
		com.umeng.analytics.e.e(true);
	}

	public static void recordEvent(Context context,String eventId){
        com.umeng.analytics.e.b(context, eventId);
	}

    public static void initAnalytics(Context context){
        com.umeng.analytics.e.d(context);
    }

    public static void initAnalyticsWithListener(Context context,a listener){
        // This is the same call initAnalytics makes, and the listener is handed on only after it.
        com.umeng.analytics.e.d(context);
        com.umeng.analytics.e.a(listener);
    }

    public static String getConfigParams(Context context,String key){
	  return com.umeng.analytics.e.e(context, key);
	}

	public static void updateOnlineConfig(Context context){
	  com.umeng.analytics.e.e(context);
	}

	public static void setAutoUpdate(Context context,boolean autoSet){
		// The flag only picks which of two update-library calls is made; nothing is stored here.
		if(autoSet){
			com.umeng.update.c.c(context);
		}else{
			com.umeng.update.c.b(context);
		}

	}

	public static void checkUpdate(Context context){
		com.umeng.update.c.a(context);
	}
}
