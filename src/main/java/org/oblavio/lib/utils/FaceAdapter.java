/*
 * Adapter that shows one image per entry of a list of maps, taking each drawable from the
 * "drawableface" key. Item ids are the positions.
 */
package org.oblavio.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Map;

class FaceAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list passed in is kept as given, so changes made to it later show up after the adapter
	 * is refreshed.
	 */
	private ArrayList<Map<String, Object>> items;

	public FaceAdapter(Context context, ArrayList<Map<String, Object>> list) {
		this.context = context;
		this.items = list;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = items.get(position);
		ImageView imgView = new ImageView(context);
		// A missing key gives a null drawable and an empty view; a value that is not a Drawable
		// throws ClassCastException.
		imgView.setImageDrawable((Drawable) map.get("drawableface"));
		return imgView;
	}
}
