/*
 * Forwards radio group selection changes to the activity's selectSource, passing the group and
 * checked id unchanged.
 */
package com.garridex.cartoon.activity;

import android.widget.RadioGroup;

class CartoonDetailRadioListener implements RadioGroup.OnCheckedChangeListener {

	final CartoonDetailActivity activity;

	CartoonDetailRadioListener(CartoonDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		this.activity.selectSource(group, checkedId);
	}
}
