/*
 * Copies a tapped row of SearchActivity's list into the search box, turning it into text with
 * String.valueOf; null items are ignored.
 */
package com.garridex.cartoon.activity;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements AdapterView.OnItemClickListener
{
	final SearchActivity activity;

	SearchItemClickListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View item, int index, long id)
	{
		Object obj = adapter.getItemAtPosition(index);
		if (obj == null)
			return;
		this.activity.searchEdit.setText(String.valueOf(obj));
	}
}
