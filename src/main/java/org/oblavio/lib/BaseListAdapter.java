package org.oblavio.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter over a list the caller keeps; subclasses only build the views.
 */
public abstract class BaseListAdapter extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<?> list;

	public BaseListAdapter(Context context, List<?> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Kept by reference. Changes the caller makes show after notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is asked of getItem.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when items are inserted or removed.
		return position;
	}

	/** Holds the views of one row and fills them from its item. */
	public abstract static class ViewHolder<T> {

		public ViewHolder(View view) {
		}

		public abstract void bind(T item, int position);
	}
}
