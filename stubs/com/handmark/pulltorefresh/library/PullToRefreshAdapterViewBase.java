// Replacement for the PullToRefresh library's PullToRefreshAdapterViewBase: the list/grid part (adapter, start/end checks, last-item-visible callback).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
		implements AbsListView.OnScrollListener {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;
	private int mScrollState = SCROLL_STATE_IDLE;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView.setOnScrollListener(this);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean visible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		// Only a scroll counts, not a layout pass after the data changed.
		if (visible && !mLastItemVisible && mScrollState != SCROLL_STATE_IDLE && mOnLastItemVisibleListener != null) {
			mOnLastItemVisibleListener.onLastItemVisible();
		}
		mLastItemVisible = visible;
	}

	@Override
	protected boolean isReadyForPullStart() {
		T view = mRefreshableView;
		if (view.getCount() == 0) {
			return true;
		}
		View first = view.getChildAt(0);
		return view.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= view.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T view = mRefreshableView;
		int last = view.getCount() - 1;
		if (last < 0) {
			return true;
		}
		View lastChild = view.getChildAt(last - view.getFirstVisiblePosition());
		return view.getLastVisiblePosition() >= last && lastChild != null
				&& lastChild.getBottom() <= view.getHeight() - view.getPaddingBottom();
	}
}
