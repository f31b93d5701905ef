/*
 * Handles the server reply for one page of bookmarks in BookMarkListActivity, writing into the
 * activity's bookMarks list, adapter and pull-to-refresh view. A reply with errorCode 1 has
 * body.list parsed into entries. When isRefreshing is set the old entries are cleared first;
 * otherwise the page is appended. Any other errorCode, and any JSON failure, goes through
 * onErrorResponse, so rejected and failed loads share one path: it stops the spinner, shows the
 * failure footer and rolls back the page counter.
 */
package com.garridex.cartoon.activity;

import com.android.volley.VolleyError;
import com.garridex.cartoon.model.ComicModel;
import com.garridex.cartoon.model.entity.BookMarkEntity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.oblavio.lib.MainApplication;
import org.oblavio.lib.utils.DialogHelper;

class BookMarkListCallback extends MainApplication.ResponseCallback<JSONObject>
{
	final BookMarkListActivity activity;

	/**
	 * application.super() binds this inner ResponseCallback to the given MainApplication instance,
	 * as Java requires for a non-static inner superclass.
	 */
	BookMarkListCallback(BookMarkListActivity activity, MainApplication application)
	{
		application.super();
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		super.onErrorResponse(error);
		this.activity.refreshListView.onRefreshComplete();
		// The empty view is attached only when no bookmarks are held, so a failed load-more keeps
		// the rows already shown.
		if (this.activity.bookMarks.size() == 0)
			this.activity.refreshListView.setEmptyView(this.activity.emptyView);
		this.activity.refreshListView.loadingFooterView(true, true, "加载数据失败");
		// a failed "load more" gives its page number back
		if ((!this.activity.isRefreshing) && (this.activity.page > 1))
		{
			this.activity.page--;
		}
	}

	@Override
	public void onResponse(JSONObject jsonObject)
	{
		this.activity.refreshListView.onRefreshComplete();
		try
		{
			ArrayList<BookMarkEntity> list;
			if (jsonObject.getInt("errorCode") == 1)
			{
				list = ComicModel.parseBookMarks(jsonObject.getJSONObject("body").getJSONArray("list").toString());
				// Only a null parse result shows the "no more data" footer; an empty non-null list
				// adds nothing and shows no footer.
				if (list == null)
					this.activity.refreshListView.loadingFooterView(true, true, "没有数据啦");
				// Clearing comes after parsing has succeeded, so a refresh that fails to parse
				// leaves the old rows in place.
				if (this.activity.isRefreshing)
					this.activity.bookMarks.clear();
				if (list != null)
					this.activity.bookMarks.addAll(list);
				if (this.activity.bookMarks.size() == 0)
					this.activity.listView.setEmptyView(this.activity.emptyView);
				this.activity.adapter.notifyDataSetChanged();
			}
			else
				onErrorResponse(new VolleyError(jsonObject.optString("msg")));
		} catch (JSONException e)
		{
			DialogHelper.showToast(this.activity, "数据解析失败");
			e.printStackTrace();
			onErrorResponse(new VolleyError(e));
		}
	}
}
