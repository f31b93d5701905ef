/*
 * Shows SearchActivity's history after every edit of the search box, whatever the new text is; the
 * other two TextWatcher callbacks do nothing.
 */
package com.garridex.cartoon.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher
{
	final SearchActivity activity;

	SearchTextWatcher(SearchActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable editable)
	{
		this.activity.showHistory();
	}

	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count)
	{
	}
}
