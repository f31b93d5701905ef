/*
 * Builds the discover menu. It starts with three fixed entries taken from labels and icons, then
 * asks ComicApi for more discovery terms through FoundTermsCallback. A click is matched on the
 * entry's name: search opens SearchActivity directly, while comics and animation open it with a
 * type of 1 or 2 and a category entry. Any other term is passed to openTerm, which opens a web
 * page only for type 100.
 */
package com.garridex.cartoon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garridex.cartoon.R;
import com.garridex.cartoon.activity.common.TalkingDataActivity;
import com.garridex.cartoon.adapter.FoundAdapter;
import com.garridex.cartoon.model.ComicApi;
import com.garridex.cartoon.model.entity.ComicCateEntity;
import com.garridex.cartoon.model.entity.ComicTermsEntity;

import java.util.ArrayList;

public class FoundActivity extends TalkingDataActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	FoundAdapter adapter;
	ArrayList<ComicTermsEntity> terms = new ArrayList<ComicTermsEntity>();
	private ComicApi model;

	/**
	 * Parallel to labels: initTerms pairs them by index, so both arrays must stay the same length
	 * and order.
	 */
	public static final int[] icons = { R.drawable.ic_found_search,
			R.drawable.ic_found_book, R.drawable.ic_found_video };
	public static final String[] labels = { "搜索", "看漫画", "看动画" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_found);
		model = new ComicApi(application);
		// Runs before initViews so the adapter is created with the three fixed entries already in
		// terms.
		initTerms();
		initViews();
		loadTerms();
	}

	private void initTerms() {
		for (int i = 0; i < labels.length; i++) {
			ComicTermsEntity t = new ComicTermsEntity();
			t.setName(labels[i]);
			t.setIcon_res(icons[i]);
			terms.add(t);
		}
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		((TextView) findViewById(R.id.top_title)).setText(getString(
				R.string.main_menu_found));
		findViewById(R.id.top_btn_left).setVisibility(View.INVISIBLE);
		findViewById(R.id.top_btn_right).setVisibility(View.INVISIBLE);

		listView = (ListView) findViewById(R.id.menu_lv);
		adapter = new FoundAdapter(this, terms);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(FoundActivity.this);
	}

	/**
	 * 请求发现列表数据
	 */
	private void loadTerms() {
		model.requestDiscovery(new FoundTermsCallback(this, application));
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long arg3) {
		Object o = adapter.getItemAtPosition(position);
		if (o instanceof ComicTermsEntity) {
			Bundle bundle = new Bundle();
			ComicCateEntity cate = new ComicCateEntity();
			// The same order category, with parameter 0, is sent for both comics and animation;
			// only its name differs.
			cate.setField("order");
			cate.setParam(0);

			ComicTermsEntity comicTermEntity = (ComicTermsEntity) o;
			// Matching is by display name, so any loaded term whose name equals one of the labels
			// takes that fixed route.
			if (labels[0].equals(comicTermEntity.getName())) { // 根据类别信息做不同的界面跳转显示，搜索
				application.redirect(SearchActivity.class);
			} else if (labels[1].equals(comicTermEntity.getName())) {// 看漫画
				bundle.putInt("type", 1);
				cate.setName("看漫画");
				bundle.putSerializable("ComicCateEntity", cate);
				application.redirectAndPrameter(SearchActivity.class, bundle);
			} else if (labels[2].equals(comicTermEntity.getName())) {// 看动画
				bundle.putInt("type", 2);
				cate.setName("看动画");
				bundle.putSerializable("ComicCateEntity", cate);
				application.redirectAndPrameter(SearchActivity.class, bundle);
			} else {
				openTerm(comicTermEntity);
			}
		}
	}

	/**
	 * 加载网页链接
	 */
	private void openTerm(ComicTermsEntity term) {
		// Only type 100 is handled, and it opens the term's URL with an empty title; any other
		// type does nothing.
		switch (term.getType()) {
		case 100:
			application.redirectWeb("", term.getUrl());
			break;
		}
	}
}
