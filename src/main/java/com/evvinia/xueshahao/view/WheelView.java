/*
 * Draws a text picker whose rows come from the adapter, with the current item centred between two
 * lines. Touch moves add up in scrollOffset; each full row height dragged steps currentItem
 * through setCurrentItem, which wraps on a cyclic wheel and clamps on a plain one. On release the
 * leftover offset snaps to the nearest row and is reset to zero. Scrolling listeners hear one
 * start and one finish per drag.
 */
package com.evvinia.xueshahao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvinia.xueshahao.adapter.OnWheelScrollListener;
import com.evvinia.xueshahao.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker that shows the adapter's items as text, the current one in the middle between
 * two lines. Dragging moves the items; on release the nearest item becomes current. A cyclic wheel
 * goes on past the last item to the first.
 */
public class WheelView extends View {

	/**
	 * Sets the measured height to five rows; onDraw paints VISIBLE_ITEMS / 2 + 1 = 3 rows on each
	 * side of the centre, one more than fits, so a row sliding in during a drag is already drawn.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private boolean isCyclic = false;
	private int currentItem = 0;
	/** Drag distance in px not yet turned into whole items; positive moves items down. */
	private float scrollOffset = 0;
	private float lastY;
	/**
	 * Makes onScrollingStarted fire once, on the first move of a drag, and onScrollingFinished
	 * only when a drag has started.
	 */
	private boolean isScrolling = false;
	private final int itemHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		textPaint.setTextSize(18 * scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// itemHeight is fixed here at twice the text size: 18 sp at a scaled density of 2 gives a
		// 36 px text size and 72 px rows.
		itemHeight = (int) (textPaint.getTextSize() * 2);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Leaves an empty wheel untouched, and redraws only when the index really changes; no listener
	 * is told.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// Wraps into range even for negative values: with 10 items, -1 gives ((-1 % 10) + 10)
			// % 10 = 9, and 12 gives 2.
			index = ((index % count) + count) % count;
		} else {
			// A wheel that is not cyclic clamps instead, so -1 becomes 0 and 12 becomes 9.
			index = Math.max(0, Math.min(index, count - 1));
		}
		if (index != currentItem) {
			currentItem = index;
			invalidate();
		}
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without an adapter the width is still 1 + 2 = 3 widths of "0", so the view never
		// measures to zero.
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// Room for the longest item plus two characters of margin.
		int width = (int) (textPaint.measureText("0") * (Math.max(maxLength, 1) + 2))
				+ getPaddingLeft() + getPaddingRight();
		// With 72 px rows this asks for 360 px plus padding; resolveSize then fits both sizes to
		// the parent's specs.
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// The two lines bracket the centre row and are drawn even when there is nothing to show.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (count == 0) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// The baseline offset moves the text so the middle of its glyphs, not its baseline, sits
		// on each row's y.
		float baseline = -(fm.ascent + fm.descent) / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				// On a cyclic wheel every slot gets an item, so with fewer than seven items one
				// item can show in more than one slot.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Adding scrollOffset moves the whole strip with the finger between whole-row steps.
			float y = centerY + i * itemHeight + scrollOffset;
			textPaint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
			canvas.drawText(text, centerX, y + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false for an empty wheel declines the gesture, so no later events of it arrive
		// here.
		if (getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrolling) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// Whole items dragged past the middle change the current item.
			while (scrollOffset >= itemHeight) {
				scrollOffset -= itemHeight;
				// With 72 px rows, an offset of 80 px steps one item back and leaves 8 px;
				// dragging down shows earlier items.
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset <= -itemHeight) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// A wheel that is not cyclic stops at its first and last items.
			if (!isCyclic && (currentItem == 0 && scrollOffset > 0
					|| currentItem == getItemsCount() - 1 && scrollOffset < 0)) {
				// setCurrentItem already clamps the index, so without this reset the offset would
				// keep growing past the first or last item.
				scrollOffset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps to the nearest item.
			if (scrollOffset > itemHeight / 2f) {
				// With 72 px rows, a 40 px leftover passes the 36 px half and moves one item; 30
				// px stays on the current one.
				setCurrentItem(currentItem - 1);
			} else if (scrollOffset < -itemHeight / 2f) {
				setCurrentItem(currentItem + 1);
			}
			// Always cleared, so the next draw centres the chosen item.
			scrollOffset = 0;
			invalidate();
			if (isScrolling) {
				isScrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		// Returning true after ACTION_DOWN keeps the MOVE and UP events of the gesture coming to
		// this view.
		return true;
	}
}
