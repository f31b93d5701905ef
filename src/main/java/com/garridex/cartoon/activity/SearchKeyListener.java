/*
 * When Enter is released, runs a search and then saves the search box's text to history. Every
 * path returns false, so the key event always continues to default handling.
 */
package com.garridex.cartoon.activity;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener
{
	final SearchActivity activity;

	SearchKeyListener(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent key)
	{
		if (KeyEvent.KEYCODE_ENTER == key.getKeyCode() && key.getAction() == KeyEvent.ACTION_UP)
		{
			this.activity.search();
			this.activity.saveHistory(this.activity.searchEdit);
		}
		return false;
	}
}
