package org.oblavio.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.oblavio.lib.R;

/**
 * 可下拉刷新的 ListView。刷新头是列表的第一行（位置从它算起），底部一行是加载提示
 * （loadingFooterView）；最后一条数据出现时调用 OnLastItemVisibleListener 加载下一页。
 * 空视图放在列表所在的位置上，列表为空时代替列表显示。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/**
	 * Built once and added below the list, so every count the ListView reports includes this row.
	 */
	private final LinearLayout footer;
	private final View footProgress;
	private final TextView footText;
	private boolean footFinished;
	private int pageLimit;
	/** 上次加载下一页或标记为没有更多时的数据条数 */
	private int loadedCount = -1;
	private OnLastItemVisibleListener lastItemListener;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ptr_footer, null);
		footProgress = footer.findViewById(R.id.ptr_footer_progress);
		footText = (TextView) footer.findViewById(R.id.ptr_footer_text);
		getRefreshableView().addFooterView(footer);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				int count = dataCount();
				// Fires once per data count: scrolling at the bottom again does nothing until rows
				// are added. It also stays quiet while refreshing, or when the count is not a
				// whole number of pages. With pageLimit 20, 40 rows load more and 37 do not.
				if (lastItemListener != null && count > 0 && count != loadedCount && !isRefreshing()
						&& first + visible >= total - getRefreshableView().getFooterViewsCount()
						&& (pageLimit == 0 || count % pageLimit == 0)) {
					// Set before the call, so a scroll event raised by the listener's own work
					// cannot call it again for the same count.
					loadedCount = count;
					lastItemListener.onLastItemVisible();
				}
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs) {
			@Override
			public void setEmptyView(View emptyView) {
				// 空视图放进本控件，叠在列表的位置上
				if (getEmptyView() != emptyView) {
					PullToRefreshListView.this.removeView(getEmptyView());
					// A view can have only one parent, and addView throws if it still has one.
					if (emptyView.getParent() != null) {
						((ViewGroup) emptyView.getParent()).removeView(emptyView);
					}
					PullToRefreshListView.this.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
				super.setEmptyView(emptyView);
			}
		};
		list.setId(android.R.id.list);
		// Not selectable, so it never reaches item-click listeners. It is still position 0, so
		// data row i is at position i + 1.
		list.addHeaderView(header, null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView list = getRefreshableView();
		// A hidden list (the empty view is shown) or a list with no rows can always be pulled.
		// Otherwise the first row must be fully at the top edge.
		return list.getVisibility() != View.VISIBLE || list.getChildCount() == 0
				|| list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected void onRefreshing() {
		// After a refresh the same count may load the next page again.
		loadedCount = -1;
		loadingFooterView(false, false, null);
	}

	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		// Keeps the "no more" text after the refresh; any other footer state is hidden.
		if (!footFinished) {
			loadingFooterView(false, false, null);
		}
	}

	/**
	 * 底部提示：show 是否显示，finished 为 true 时表示没有更多（或加载失败），不再加载下一页，
	 * 直到数据条数变化或下拉刷新；为 false 时显示加载中。
	 */
	public void loadingFooterView(boolean show, boolean finished, String text) {
		// finished only counts while shown, so hiding the footer always re-enables loading.
		footFinished = show && finished;
		if (footFinished) {
			// onScroll compares against this, so nothing loads until the count changes.
			loadedCount = dataCount();
		}
		footProgress.setVisibility(show && !finished ? View.VISIBLE : View.GONE);
		footText.setVisibility(show ? View.VISIBLE : View.GONE);
		footText.setText(text);
	}

	public LinearLayout getFootLinearLayout() {
		return footer;
	}

	/** 每页条数：数据条数不是它的整数倍时说明最后一页不满，不再加载下一页 */
	public void setPageLimit(int pageLimit) {
		this.pageLimit = pageLimit;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		lastItemListener = listener;
	}

	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	private int dataCount() {
		ListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		// The adapter the ListView hands back wraps the header and footer rows. They are
		// subtracted so only data rows count.
		return adapter == null ? 0
				: adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}
}
