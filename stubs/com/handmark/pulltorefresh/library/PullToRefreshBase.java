// Replacement for the PullToRefresh library's PullToRefreshBase: a LinearLayout of header, refreshable view and footer; a drag past the view's start/end shows them and, released far enough, refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean showHeader() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showFooter() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {

		void onLastItemVisible();
	}

	private static final float FRICTION = 2f;

	T mRefreshableView;
	private final TextView mHeader;
	private final TextView mFooter;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private CharSequence mLastUpdatedLabel;
	private boolean mRefreshing;
	/** 1 while pulling down at the start, -1 while pulling up at the end, 0 otherwise. */
	private int mPulling;
	private float mInitialY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The XML padding is meant for the refreshable view, which gets the same attributes.
		setPadding(0, 0, 0, 0);
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = newLoadingView(context, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mRefreshableView = createRefreshableView(context, attrs);
		// The XML id stays on this layout only.
		mRefreshableView.setId(View.NO_ID);
		mFooter = newLoadingView(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private static TextView newLoadingView(Context context, int gravity) {
		TextView view = new TextView(context);
		view.setGravity(gravity);
		return view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its very start, so a drag down pulls the header. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its very end, so a drag up pulls the footer. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return this;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdatedLabel = label;
		updateLoadingViews(0);
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** Hides the header/footer; safe to call any number of times, refreshing or not. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPulling = 0;
		setLoadingHeight(mHeader, 0);
		setLoadingHeight(mFooter, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == 0) {
				float dy = event.getY() - mInitialY;
				if (dy > mTouchSlop && mMode.showHeader() && isReadyForPullStart()) {
					mPulling = 1;
				} else if (dy < -mTouchSlop && mMode.showFooter() && isReadyForPullEnd()) {
					mPulling = -1;
				}
				if (mPulling != 0) {
					mInitialY = event.getY();
				}
			}
			break;
		default:
			mPulling = 0;
			break;
		}
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mPulling == 0 || mRefreshing) {
			return false;
		}
		int distance = (int) Math.max(0, mPulling * (event.getY() - mInitialY) / FRICTION);
		distance = Math.min(distance, 3 * mHeaderHeight);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			updateLoadingViews(distance);
			setLoadingHeight(mPulling > 0 ? mHeader : mFooter, distance);
			break;
		case MotionEvent.ACTION_UP:
			if (distance >= mHeaderHeight) {
				startRefreshing();
			} else {
				onRefreshComplete();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			break;
		}
		return true;
	}

	private void startRefreshing() {
		mRefreshing = true;
		updateLoadingViews(0);
		setLoadingHeight(mPulling > 0 ? mHeader : mFooter, mHeaderHeight);
		if (mOnRefreshListener != null) {
			if (mPulling > 0) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void updateLoadingViews(int distance) {
		boolean release = distance >= mHeaderHeight;
		String header = mRefreshing ? "正在刷新..." : release ? "松开立即刷新" : "下拉刷新";
		String footer = mRefreshing ? "正在加载..." : release ? "松开加载更多" : "上拉加载更多";
		String label = mLastUpdatedLabel == null ? "" : "\n" + mLastUpdatedLabel;
		mHeader.setText(header + label);
		mFooter.setText(footer + label);
	}

	private static void setLoadingHeight(View view, int height) {
		if (view.getLayoutParams().height != height) {
			view.getLayoutParams().height = height;
			view.requestLayout();
		}
	}
}
