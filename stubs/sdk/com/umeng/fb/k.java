// Stand-in for the umeng feedback SDK (obfuscated FeedbackAgent; its service is not rebuilt): f() shows
// a plain form, a text field and a send button, and what is sent goes to the API stand-in server's
// /comic/feedback/ through the app's ComicApi.postFeedback, which keeps it; its reply is toasted.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.ComicApi;

import org.json.JSONObject;
import org.oblavio.lib.MainApplication;

public class k {
    private final Context context;

    public k(Context context) {
        this.context = context;
    }

    /** Sync of the developer's replies: there is no conversation to fetch here. */
    public void c() {
    }

    public void f() {
        final EditText content = new EditText(context);
        content.setHint("请输入您的意见");
        new AlertDialog.Builder(context)
                .setTitle("意见反馈")
                .setView(content)
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainApplication app = (MainApplication) context.getApplicationContext();
                        new ComicApi(app).postFeedback(content.getText().toString(), app.new ResponseListener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject reply) {
                                Toast.makeText(context, reply.optString("msg"), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
