// The phone's stand-in (not a test): the phone's screen. It prints what the windows show: the activity
// (and the tab shown in a tab host), its title (the top_title view), the visible texts, buttons and switches, list
// rows, a web page (see Web), a zoomed picture, the dialogs and popup menus open over it, and the toasts shown
// since the last screen; and it draws a plain PNG of it.
package phone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.oblavio.lib.widget.SlipSwitch;
import org.oblavio.lib.widget.photoview.PhotoView;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

class Screen {

	private static final int MAX_ROWS = 30;

	/** What the screen shows, as text; each toast shown since the last time is told once. */
	String text(Activity top, List<View> windows) {
		String name = top.getClass().getSimpleName();
		if (Tabs.shown(top) != null) name += ", tab " + Tabs.shown(top).getClass().getSimpleName();
		List<String> out = new ArrayList<>();
		out.add("== " + name);
		for (int i = 0; i < windows.size(); i++) {
			View w = windows.get(i);
			String indent = "  ";
			if (i > 0) {
				out.add("  " + (w.getClass().getName().contains("Popup") ? "popup" : "dialog") + ":");
				indent = "    ";
			}
			View title = first(w, c -> "top_title".equals(idName(c)));
			if (title instanceof TextView && ((TextView) title).length() > 0) out.add(indent + "title: " + ((TextView) title).getText());
			walk(w, indent, out);
		}
		for (String toast : ShownToasts.shown) out.add("  toast: " + toast);
		ShownToasts.shown.clear();
		return String.join("\n", out);
	}

	/** Toasts as they are shown, each with its text then (the app shows one Toast again with new texts). */
	@Implements(Toast.class)
	public static class ShownToasts extends ShadowToast {

		static final List<String> shown = new ArrayList<>();

		@RealObject
		private Toast real;

		/**
		 * Unlike Android, where show() queues the toast to be displayed for a while, this draws
		 * nothing. It only keeps the text in shown, where it stays until text() prints it once and
		 * clears the list.
		 */
		@Implementation
		protected void show() {
			super.show();
			String text = getTextOfLatestToast();
			shown.add(text != null ? text.trim() : real.getView() != null ? texts(real.getView()) : "");
		}
	}

	/** Prints the shown views under v: texts, fields, buttons without text, and lists row by row. */
	private void walk(View v, String indent, List<String> out) {
		if (!onScreen(v) || "top_title".equals(idName(v))) return;
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			int n = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
			out.add(indent + "list" + id(v) + ", " + n + " rows:");
			for (int i = 0; i < n && i < MAX_ROWS; i++) {
				String row = texts(rowView(list, i));
				if (!row.isEmpty()) out.add(indent + "  " + i + ": " + row);
			}
			if (n > MAX_ROWS) out.add(indent + "  ...");
		} else if (v instanceof WebView) {
			out.add(indent + "web" + id(v) + ": " + ((Web) Shadow.extract(v)).page().replace("\n", "\n" + indent));
		} else if (v instanceof PhotoView && ((PhotoView) v).getScale() != 1) {
			out.add(indent + "image" + id(v) + " zoomed " + ((PhotoView) v).getScale() + "x");
		} else if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
			out.add(indent + "pages" + id(v) + ": " + (((ViewPager) v).getCurrentItem() + 1) + " of "
					+ ((ViewPager) v).getAdapter().getCount() + " (swipe left, right)");
		} else if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString().trim();
			if (t instanceof EditText) {
				out.add(indent + "field" + id(v) + ": \"" + s + "\"" + (s.isEmpty() && t.getHint() != null ? " (" + t.getHint() + ")" : ""));
			} else if (!s.isEmpty()) {
				out.add(indent + "\"" + s + "\"" + id(v) + (v instanceof CompoundButton ? ((CompoundButton) v).isChecked() ? " [x]" : " [ ]" : ""));
			}
		} else if (v.isClickable() && v.getId() != View.NO_ID && (texts(v).isEmpty() || v instanceof ImageView)) {
			out.add(indent + "button" + id(v) + (texts(v).isEmpty() ? "" : " " + texts(v)));
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), indent, out);
		}
	}

	/** Shown, and not scrolled out of its parents (a ViewPager's other pages). */
	private static boolean onScreen(View v) {
		return v.isShown() && (v.getWidth() == 0 || v.getGlobalVisibleRect(new Rect()));
	}

	/** The texts of the visible views under v, with ticks, switches and the icons the code sets, joined. */
	static String texts(View v) {
		List<String> texts = new ArrayList<>();
		collect(v, texts);
		return String.join(" | ", texts);
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().length() > 0) {
			texts.add(((TextView) v).getText().toString().trim());
		}
		if (v instanceof CompoundButton) {
			texts.add(((CompoundButton) v).isChecked() ? "[x]" : "[ ]");
		}
		if (v instanceof SlipSwitch) {
			texts.add(((SlipSwitch) v).getSwitchState() ? "[on]" : "[off]");
		}
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			int image = ReflectionHelpers.getField(v, "mResource"); // set by the code, else the layout's drawable
			if (image == 0) image = Shadows.shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
			if (image > 0) texts.add("(" + v.getResources().getResourceEntryName(image) + ")"); // an icon, such as a status mark
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
		}
	}

	/** Row i of the list: the row on screen, or the adapter's view of it. */
	static View rowView(AdapterView<?> list, int i) {
		View row = list.getChildAt(i - list.getFirstVisiblePosition());
		return row != null ? row : list.getAdapter().getView(i, null, list);
	}

	static String idName(View v) {
		try {
			return v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? "" : v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static String id(View v) {
		String name = idName(v);
		return name.isEmpty() ? "" : " #" + name;
	}

	/** The first shown view under v (in the order the screen reads) that p accepts. */
	static View first(View v, Predicate<View> p) {
		if (!onScreen(v)) return null;
		if (p.test(v)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = first(((ViewGroup) v).getChildAt(i), p);
			if (found != null) return found;
		}
		return null;
	}

	/** The shown view under the window whose id name, or else whose text, is key. */
	static View find(View window, String key) {
		View v = first(window, c -> idName(c).equals(key));
		return v != null ? v : first(window, c -> c instanceof TextView && ((TextView) c).getText().toString().trim().equals(key));
	}

	/** Draws the windows plainly: backgrounds, images and texts where the views are, dialogs centred. */
	void png(List<View> windows, File file) throws IOException {
		View base = windows.get(0);
		BufferedImage image = new BufferedImage(base.getWidth(), base.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, base.getWidth(), base.getHeight());
		for (View w : windows) {
			int[] at = new int[2];
			w.getLocationOnScreen(at);
			if (w != base) {
				g.setClip(null);
				g.setColor(new Color(0, 0, 0, 120));
				g.fillRect(0, 0, base.getWidth(), base.getHeight());
				if (at[0] == 0 && at[1] == 0) {
					at[0] = (base.getWidth() - w.getWidth()) / 2;
					at[1] = (base.getHeight() - w.getHeight()) / 2;
				}
				g.setColor(Color.WHITE);
				g.fillRect(at[0], at[1], w.getWidth(), w.getHeight());
			}
			draw(w, g, at[0], at[1], new Rect(0, 0, base.getWidth(), base.getHeight()));
		}
		g.dispose();
		ImageIO.write(image, "png", file);
	}

	private static void draw(View v, Graphics2D g, int x, int y, Rect clip) {
		if (v.getVisibility() != View.VISIBLE) return;
		Rect r = new Rect(x, y, x + v.getWidth(), y + v.getHeight());
		if (!r.intersect(clip)) return;
		g.setClip(r.left, r.top, r.width(), r.height());
		fill(v.getBackground(), g, x, y, v.getWidth(), v.getHeight());
		if (v instanceof ImageView) {
			fill(((ImageView) v).getDrawable(), g, x + v.getPaddingLeft(), y + v.getPaddingTop(),
					v.getWidth() - v.getPaddingLeft() - v.getPaddingRight(), v.getHeight() - v.getPaddingTop() - v.getPaddingBottom());
		} else if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString();
			int color = t.getCurrentTextColor();
			if (s.isEmpty() && t.getHint() != null) {
				s = t.getHint().toString();
				color = t.getCurrentHintTextColor();
			}
			g.setClip(clip.left, clip.top, clip.width(), clip.height()); // texts may run past their views here
			g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(1, Math.round(t.getTextSize()))));
			g.setColor(new Color(color, true));
			int width = g.getFontMetrics().stringWidth(s), gravity = t.getGravity();
			int left = x + t.getPaddingLeft(), right = x + v.getWidth() - t.getPaddingRight();
			int tx = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? (left + right - width) / 2
					: (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? right - width : left;
			g.drawString(s, tx, y + (v.getHeight() + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2);
		}
		if (v instanceof ViewGroup && !(v instanceof AdapterView && ((ViewGroup) v).getChildCount() == 0)) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				View c = group.getChildAt(i);
				draw(c, g, x + c.getLeft() - group.getScrollX(), y + c.getTop() - group.getScrollY(), r);
			}
		}
	}

	/** A drawable as the phone shows it in plain terms: its colour, or its picture scaled to the box. */
	private static void fill(Drawable d, Graphics2D g, int x, int y, int w, int h) {
		if (d == null || w <= 0 || h <= 0) return;
		d = d.getCurrent();
		if (d instanceof ColorDrawable) {
			g.setColor(new Color(((ColorDrawable) d).getColor(), true));
			g.fillRect(x, y, w, h);
		} else if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null) {
			g.setColor(new Color(((GradientDrawable) d).getColor().getColorForState(d.getState(), 0), true));
			g.fillRect(x, y, w, h);
		} else if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			BufferedImage pic = new BufferedImage(b.getWidth(), b.getHeight(), BufferedImage.TYPE_INT_ARGB);
			int[] pixels = new int[b.getWidth() * b.getHeight()];
			b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
			pic.setRGB(0, 0, b.getWidth(), b.getHeight(), pixels, 0, b.getWidth());
			g.drawImage(pic, x, y, w, h, null);
		}
	}
}
