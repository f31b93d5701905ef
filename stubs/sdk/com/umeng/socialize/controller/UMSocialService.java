// Stand-in for the umeng share SDK's controller (obfuscated members): a share goes to the system
// share chooser with the text, the URL and the image URL; platform sign-in is not rebuilt.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.u_2;

public class UMSocialService {
    /** Told of a share's result; the system chooser reports none, so it is not called. */
    public interface SnsPostListener {
    }

    public static class Config {
        /** The sign-in handler for a request code; no sign-in runs here, so there is none. */
        public u_2 a(int requestCode) {
            return null;
        }
    }

    private final Config config = new Config();

    public Config c() {
        return config;
    }

    public void a(Activity activity, SHARE_MEDIA platform, String text, String url, UMImage image,
            SnsPostListener listener) {
        StringBuilder content = new StringBuilder(text);
        if (url != null) content.append('\n').append(url);
        if (image != null && image.url != null) content.append('\n').append(image.url);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, content.toString());
        // The platform only titles the chooser, where the SDK posts to that platform itself.
        activity.startActivity(Intent.createChooser(send, platform.name()));
    }
}
