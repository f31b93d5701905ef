/*
 * Shares through one controller made per helper: share adds the held activity to its arguments and
 * passes them on, and getController exposes that same controller.
 */
package com.garridex.cartoon.util;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

/**
 * 分享
 */
public class ShareHelper {

	private final Activity activity;

	private final UMSocialService controller = new UMSocialService();

	public ShareHelper(Activity activity) {
		this.activity = activity;
	}

	public void share(String text, String url, UMImage image, SHARE_MEDIA platform,
			UMSocialService.SnsPostListener listener) {
		controller.a(activity, platform, text, url, image, listener);
	}

	public UMSocialService getController() {
		return controller;
	}
}
