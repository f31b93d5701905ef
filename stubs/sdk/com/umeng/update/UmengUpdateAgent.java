// Stand-in for the umeng update SDK's update dialog: a plain dialog with the new version and its log,
// whose confirm has the library's UpdateAppService download the APK (with its notification).
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import org.oblavio.lib.service.UpdateAppService;

public class UmengUpdateAgent {
    public static void showUpdateDialog(final Context context, final UpdateResponse response) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 V" + response.version)
                .setMessage(response.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent service = new Intent(context, UpdateAppService.class);
                        service.putExtra("url", response.path);
                        service.putExtra("Class", context.getClass());
                        context.startService(service);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
