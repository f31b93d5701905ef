// Stand-in for the umeng update SDK's update dialog.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
