package org.oblavio.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a view in a popup below an anchor; a touch outside closes it.
 */
public class PopupWindowHelper {

	public static PopupWindow showPopupWindow(Context context, View content, View anchor, int width,
			int height, int xoff, int yoff) {
		PopupWindow popupWindow = new PopupWindow(content, width, height, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor, xoff, yoff);
		return popupWindow;
	}
}
