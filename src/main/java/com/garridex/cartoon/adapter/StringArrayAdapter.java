/*
 * Shows a fixed string array as plain text rows built in code. A white TextView with grey text and
 * 20 pixel padding is created once per new row, and only its text changes when the list recycles
 * it. Item ids are the positions.
 */
package com.garridex.cartoon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class StringArrayAdapter extends BaseAdapter {
	private Context context;
	private String[] items;

	public StringArrayAdapter(Context context, String[] items) {
		super();
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = items[position];
		View view;
		if (convertView == null) {
			TextView text = new TextView(context);
			text.setBackgroundColor(Color.WHITE);
			text.setTextColor(0xffa6a8ba);
			text.setPadding(20, 20, 20, 20);
			view = text;
		} else {
			view = convertView;
		}
		((TextView) view).setText(item);
		return view;
	}
}
