/*
 * Static helpers that show alert, confirm, list, layout and progress dialogs and toasts, sharing
 * one AlertDialog, one ProgressDialog and one Toast across calls. Most dialog methods first check
 * Throttle.isFastClick with a one-second interval and do nothing on a quick repeat. The shared
 * AlertDialog is built only while its field is null, so its buttons, and in most methods its title
 * and message, come from the call that created it; later calls only show it again. reset clears
 * the shared dialog, toast and image, so that the next call builds new ones with the context it is
 * given.
 */
package org.oblavio.lib.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Toast;

import org.oblavio.lib.R;

/**
 * 弹出消息框助手
 * 
 */
public class DialogHelper {

	/**
	 * 1000, in the unit Throttle.isFastClick takes, shared by every throttled method here.
	 */
	private static int clickInterval=1*1000;//两次点击的最小间隔时间
	/**
	 * Built by whichever show method runs first while it is null, then reused by all the others
	 * until reset.
	 */
	private static AlertDialog dialog = null;
	/**
	 * Non-null from showProgress until dismissProgress; while it is set, showProgress does
	 * nothing.
	 */
	private static ProgressDialog progressDialog = null;
	/**
	 * Shared by showToast and showViewToast, so each one changes the view the other one left
	 * behind.
	 */
	static Toast toast = null;
	static ImageView imageView = null;

	/**
	 * alert提示框,带确定按钮
	 * 
	 * @param context
	 *            应用程序上下文
	 * @param title
	 *            标题
	 * @param message
	 *            提示消息
	 */
	public static void showAlertDialog(final Context context, int title,
			int message) {
		// A repeat within clickInterval returns without showing anything.
		if(Throttle.isFastClick(clickInterval))
			return;
		try {
			// Only built while null, so a dialog left by another method keeps its own title,
			// message and buttons.
			if (dialog == null) {
				dialog = new AlertDialog.Builder(context).setIcon(
						android.R.drawable.ic_dialog_alert)
						.setTitle(title)
						.setPositiveButton(android.R.string.ok,null)
						.setMessage(message).create();
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
			// A new listener is set on every call and replaces the previous one.
			dialog.setOnDismissListener(new OnAlertDismissListener());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * alert提示框,带确定按钮
	 * 
	 * @param context
	 *            应用程序上下文
	 * @param title
	 *            标题
	 * @param message
	 *            提示消息
	 */
	public static void showTitledDialog(final Context context, String title,
			String message) {
		if(Throttle.isFastClick(clickInterval))
			return;
		try {
			if (dialog == null) {
				dialog = new AlertDialog.Builder(context)
						.setPositiveButton(android.R.string.ok,null).create();
			}
			// Unlike the other methods, this sets the title and message on every call, so a reused
			// dialog shows the new text, though it keeps the buttons of whoever created it.
			dialog.setTitle(title);
			dialog.setMessage(message);
			if (!dialog.isShowing()) {
				dialog.show();
			}
			dialog.setOnDismissListener(new OnAlertDismissListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
	 * alert提示框0为参数不显示
	 * 
	 * @param context
	 *            应用程序上下文
	 * @param title
	 *            标题
	 * @param message
	 *            提示消息
	 */
	public static void showConfirmDialog(final Context context, int title,
			int message, int sureStr, DialogInterface.OnClickListener sureListener,
			int cancelStr, DialogInterface.OnClickListener cancelListener) {
		if(Throttle.isFastClick(clickInterval))
			return;
		try {
			String t = "";
			// 0 stands for no resource and gives an empty string instead of a lookup.
			if (title != 0) {
				t = context.getResources().getString(title);
			}
			String m = "";
			if (message != 0) {
				m = context.getResources().getString(message);
			}

			// Both buttons and their listeners come from the call that built the dialog; later
			// calls with other listeners still get the first ones.
			if (dialog == null) {
				dialog = new AlertDialog.Builder(context).setTitle(t)
						.setPositiveButton(sureStr, sureListener)
						.setNegativeButton(cancelStr, cancelListener)
						.setMessage(m).setCancelable(false).create();
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
			dialog.setOnDismissListener(new OnAlertDismissListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * alert提示框0为参数不显示
	 * 
	 * @param context
	 *            应用程序上下文
	 * @param title
	 *            标题
	 * @param message
	 *            提示消息
	 */
	public static void showConfirmDialogWithMessage(final Context context,
			int title, String message, int sureStr,
			DialogInterface.OnClickListener sureListener, int cancelStr,
			DialogInterface.OnClickListener cancelListener) {
		if(Throttle.isFastClick(clickInterval))
			return;
		try {
			String t = "";
			if (title != 0) {
				t = context.getResources().getString(title);
			}
			if (dialog == null) {
				// Same as showConfirmDialog except that the message is given as text; a title of 0
				// is left empty.
				dialog = new AlertDialog.Builder(context).setTitle(t)
						.setPositiveButton(sureStr, sureListener)
						.setNegativeButton(cancelStr, cancelListener)
						.setMessage(message).setCancelable(false).create();
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
			dialog.setOnDismissListener(new OnAlertDismissListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showDialogWithButton(final Context context, int title,
			int message, CharSequence sureStr,
			DialogInterface.OnClickListener sureListener) {
		if(Throttle.isFastClick(clickInterval))
			return;
		try {
			if (dialog == null) {
				// Only a positive button, and not cancelable, so that button is the only way to
				// close it.
				dialog = new AlertDialog.Builder(context).setIcon(
						android.R.drawable.ic_dialog_alert)
						.setTitle(title)
						.setPositiveButton(sureStr, sureListener)
						.setMessage(message).setCancelable(false).create();
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
			dialog.setOnDismissListener(new OnAlertDismissListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 消息提示框
	 * 
	 * @param context
	 * @param text
	 */
	public static void showToast(Context context, String text) {
		// Null or empty text shows nothing.
		if (text == null || "".equals(text))
			return;
		// Made once with the first context; later calls only change its text and look.
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout layout = (LinearLayout) toast.getView();
		if (layout != null) {
		// Full opacity, undoing the 150 that showViewToast sets.
		layout.getBackground().setAlpha(255);
		// Two children means showViewToast put a view at index 0, and removing it brings back a
		// plain text toast.
		if (layout.getChildCount() == 2) {
			layout.removeViewAt(0);
		}
		}

		toast.setText(text);
		toast.show();
	}

	/**
	 * 带logo的Toast
	 * 
	 * @param context
	 * @param text
	 */
	public static void showLogoToast(Context context, String text) {
		// Shows the app's launcher icon beside the text.
		showIconToast(context, R.drawable.ic_launcher, text);
	}

	/**
	 * @param context
	 * @param rid
	 *            图标id
	 * @param text
	 *            提示文字
	 */
	public static void showIconToast(Context context, int rid, String text) {
		// One ImageView is kept and reused, created with the first context passed in.
		if (imageView == null) {
			imageView = new ImageView(context);
		}
		imageView.setImageResource(rid);

		showViewToast(context, imageView, text);
	}

	public static void showViewToast(Context context, View v, String text) {
		if (text == null || "".equals(text))
			return;
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout layout = (LinearLayout) toast.getView();
		if (layout != null) {
		// Partly transparent background, which showToast sets back to opaque.
		layout.getBackground().setAlpha(150);
		// Removing first and then adding at index 0 keeps the view at the top without adding it
		// twice.
		layout.removeView(v);
		layout.addView(v, 0);
		}
		toast.show();
	}

	public static AlertDialog showLayoutDialog(Context context, int rid) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, so the layout's root layout parameters are not applied.
		return showViewDialog(context, inflater.inflate(rid, null));
	}

	/**
	 * 显示一个Dialog视图，要求context为activity
	 * 
	 * @param context
	 * @param v
	 */
	public static AlertDialog showViewDialog(Context context, View v) {
		// A throttled call returns the current shared dialog, which may be null or hold other
		// content.
		if(Throttle.isFastClick(clickInterval))
			return dialog;
		try {
			if (dialog == null) {
				dialog = new AlertDialog.Builder(context).create();
			}
			dialog.setCanceledOnTouchOutside(true);
			if (!dialog.isShowing()) {
				dialog.show();
			}
			dialog.setOnDismissListener(new OnAlertDismissListener());
			// The content is set after show, because AlertDialog sets up its own layout when first
			// shown and would replace a view set earlier.
			dialog.getWindow().setContentView(v);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * 弹出窗口，在setCanceledOnTouchOutside(true)之后调用show
	 */
	public static AlertDialog showWindowDialog(Context context, int layoutResID) {
		if(Throttle.isFastClick(clickInterval))
			return dialog;
		try {
			if (dialog == null) {
				dialog = new AlertDialog.Builder(context).create();
			}
			dialog.setCanceledOnTouchOutside(true);
			if (!dialog.isShowing()) {
				dialog.show();
			}
			dialog.setOnDismissListener(new OnAlertDismissListener());
			Window window = dialog.getWindow();
			// The window content is replaced on every call, so a reused dialog shows the layout
			// given last.
			window.setContentView(layoutResID);
			// 清除FLAG_ALT_FOCUSABLE_IM,使窗口内的输入框能弹出软键盘
			window.clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dialog;
	}

	/**
	 * 弹出窗口（全屏）
	 */
	public static AlertDialog showFullScreenDialog(Context context,
			int layoutResID) {
		AlertDialog dialog = DialogHelper.showWindowDialog(context,
				layoutResID);
		// Null only when showWindowDialog was throttled before any dialog existed.
		if(dialog==null)return dialog;
		Window window = dialog.getWindow();
		// Widens the shared dialog to fill the screen in both directions; the size stays for later
		// users of the same dialog.
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		return dialog;
	}

	/**
	 * 单选列表模式的对话框
	 * 
	 * @param context
	 * @param title
	 * @param items
	 * @param listener
	 */
	public static void showSingleChoiceDialog(Context context, String title,
			int checkedItem, String[] items, OnClickListener listener) {
		if (Throttle.isFastClick(clickInterval))
			return;
		try {
			if (dialog == null) {
				// The list and its buttons are built in a light theme, whatever theme the context
				// has.
				ContextThemeWrapper themeWrapper = new ContextThemeWrapper(
						context, android.R.style.Theme_Light);
				Builder builder = new AlertDialog.Builder(themeWrapper)
						.setTitle(title);
				ListAdapter listAdapter = new ArrayAdapter<String>(
						themeWrapper,
						android.R.layout.simple_list_item_single_choice, items);
				// checkedItem is the index shown as selected; the listener receives the index that
				// was tapped.
				builder.setSingleChoiceItems(listAdapter,checkedItem, listener);
				builder.setNegativeButton(context.getResources().getString(R.string.cancle),new CancelClickListener());
				dialog = builder.create();
			}
			if (!dialog.isShowing()) {
				dialog.show();
			}
			dialog.setOnDismissListener(new OnAlertDismissListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 普通列表对话框，点击列表后消失
	 * 
	 * @param context
	 * @param title
	 * @param items
	 * @param listener
	 */
	public static void showListDialog(Context context, String title,
			String[] items, final OnClickListener listener) {
		// Unlike the other dialog methods there is no try/catch here, so a failure to show reaches
		// the caller.
		if(Throttle.isFastClick(clickInterval))
			return;
		if (dialog == null) {
			ContextThemeWrapper themeWrapper = new ContextThemeWrapper(context,
					android.R.style.Theme_Light);
			Builder builder = new AlertDialog.Builder(themeWrapper)
					.setTitle(title);
			builder.setItems(items, new OnItemChoiceListener(listener));
			dialog = builder.create();
		}

		if (!dialog.isShowing()) {
			dialog.show();
		}
		dialog.setOnDismissListener(new OnAlertDismissListener());
	}

	/**
	 * 风火轮代表不带进度信息进圈
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	synchronized public static void showProgress(Context context, String title,
			String message) {
		try {
			// Only one progress dialog exists at a time, so a call while one is set changes
			// neither its title nor its message.
			if (context != null && progressDialog == null) {
				// true makes it indeterminate, a spinner with no percentage.
				progressDialog = ProgressDialog.show(context, title, message,
						true);
				// Cancelable, so the back key can close it without clearing progressDialog.
				progressDialog.setCancelable(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更新进度框的提示文字
	 * 
	 * @param message
	 */
	synchronized public static void updateProgressMessage(String message) {
		try {
			if (progressDialog != null) {
				// Does nothing when no progress dialog is set.
				progressDialog.setMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消进度条
	 */
	synchronized public static void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// 也清掉用户按返回键已取消的进度框, 下次showProgress才会再显示
			progressDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重置dialog和toast
	 */
	public static void reset() {
		// Only drops the references; a dialog that is showing stays on screen.
		dialog = null;
		toast = null;
		imageView = null;
	}

	/*
	 * What the buttons of a confirm-to-leave dialog do once it is closed.
	 */

	/** Confirmed: the activity is closed. */
	static void handleConfirm(Activity activity) {
		// Closes the activity that showed the dialog.
		activity.finish();
	}

	/** Cancelled: the activity stays open. */
	static void handleCancel(Activity activity) {
	}

	/*
	 * Image dialogs: the callback of a chosen image, and the redirect of a dialog button.
	 */

	interface ImageCallback {
		/**
		 * Receives the url of the image the user picked.
		 */
		void onImageSelected(String url);
	}

	static void startRedirect(Activity activity, Class<?> targetClass) {
		// Opens targetClass from the given activity with an explicit intent.
		activity.startActivity(new Intent(activity, targetClass));
	}
}
