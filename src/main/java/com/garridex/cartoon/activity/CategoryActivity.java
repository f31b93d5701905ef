/*
 * Lists comic categories for a type taken from the application bundle and opens a search for the
 * tapped one. Categories are requested through ComicApi in onResume, but only while the shared
 * list is still empty. Results go to CategoryLoadCallback, which is built with this activity.
 * Tapping a category passes it and the type on to SearchActivity, then closes this screen.
 */
package com.garridex.cartoon.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.TalkingDataActivity;
import com.garridex.cartoon.adapter.CategoryAdapter;
import com.garridex.cartoon.model.ComicApi;
import com.garridex.cartoon.model.entity.ComicCateEntity;

import java.util.ArrayList;

import org.oblavio.lib.widget.pulltorefresh.PullToRefreshBase;
import org.oblavio.lib.widget.pulltorefresh.PullToRefreshListView;

/**
 * 漫画分类/漫画列表 
 */
public class CategoryActivity extends TalkingDataActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	CategoryAdapter categoryAdapter;
	/**
	 * Handed to CategoryAdapter by reference; onResume checks its size to decide whether to load.
	 */
	ArrayList<ComicCateEntity> categories = new ArrayList<>();
	private ComicApi categoryModel;
	/**
	 * Stays 0 when no bundle was supplied.
	 */
	private int type;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_histroy_collect);
		categoryModel = new ComicApi(application);
		Bundle bundle = application.getBundle();
		if(bundle != null) {
			type = bundle.getInt("type");
		}
		initViews();		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Categories already shown are not requested again on return. An empty result means each
		// later resume requests them again.
		if(categories.size() == 0)
			loadCategories();
	}
	
	private void loadCategories() {
        categoryModel.requestCates(type, new CategoryLoadCallback(this, application));
	}
	
	private void initViews() {
		((TextView)findViewById(R.id.top_title)).setText("分类");
		findViewById(R.id.top_btn_left).setOnClickListener(this);
		findViewById(R.id.top_btn_right).setVisibility(View.INVISIBLE);
		PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.getRefreshableView().setDivider(null);
		categoryAdapter = new CategoryAdapter(this, categories);
		listView.setAdapter(categoryAdapter);
		listView.setOnItemClickListener(this);
	}
	
	/**
	 * Does nothing while the activity is finishing; otherwise it hides the soft keyboard using the
	 * decor view's window token.
	 */
	private void hideKeyboard() {
		if (!isFinishing()) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View view = getWindow().getDecorView();
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_btn_left:
			finish();
			break;
		// This case has no break and runs on into default, which does nothing.
		case R.id.edit_search:
			application.redirect(SearchActivity.class);
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item != null && item instanceof ComicCateEntity) {
			ComicCateEntity category = (ComicCateEntity)item;
				Bundle bundle = new Bundle();
				bundle.putSerializable("ComicCateEntity", category);
				bundle.putInt("type", type);
				this.application.redirectAndPrameter(SearchActivity.class, bundle);
				// Finishing here means Back from the search screen skips past the category list.
				finish();
		}
	}

}
