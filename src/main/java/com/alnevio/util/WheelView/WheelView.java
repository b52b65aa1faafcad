/*
 * Draws a vertical list of adapter strings around a fixed middle band and turns vertical drags
 * into changes of the current index. currentItem and scrollOffset are the shared state:
 * onTouchEvent updates them, and onDraw positions every row from them. Each row crossing goes
 * through step and then setCurrentItem, so listeners hear every single-row change, even during a
 * fast drag. onMeasure and getItemHeight both derive sizes from visibleItems, so setVisibleItems
 * requests a new layout.
 */
package com.alnevio.util.WheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll wheel picker: shows visibleItems rows with the current item in the middle band. Dragging
 * moves the items; each time an item crosses the middle it becomes current and the changing
 * listeners are told. On release the wheel snaps to the current item.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	/**
	 * Row height used before the view has been laid out, and in onMeasure for the preferred
	 * height.
	 */
	private static final int ITEM_HEIGHT_DP = 36;

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final float density;
	private float lastY;
	/** 拖动中未满一行的偏移(像素)，向下为正 */
	private float scrollOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xff3399ff);
		linePaint.setStrokeWidth(density);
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

	public void setVisibleItems(int count) {
		// Kept at least 1 so getItemHeight never divides by zero.
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** An index out of range wraps round on a cyclic wheel and is ignored otherwise. */
	public void setCurrentItem(int index) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Floor-style wrap that also handles negatives, e.g. count 10: -1 becomes (-1 + 10) %
			// 10 = 9, and 23 becomes 3.
			index = (index % count + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners run synchronously with the old and new index. Setting the index that is
			// already current calls none of them.
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		// Once laid out, a row is the view height split evenly, e.g. 180 px / 5 = 36 px. The floor
		// of 1 keeps the drag loops from subtracting zero.
		return Math.max(1, getHeight() > 0 ? getHeight() / visibleItems : (int) (ITEM_HEIGHT_DP * density));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? -1 : adapter.getMaximumLength();
		// Room for max(length, 4) digit widths plus 20 dp of padding. A null adapter gives -1, so
		// the width for 4 digits is used.
		int width = (int) (textPaint.measureText("0") * Math.max(length, 4) + 20 * density);
		int height = (int) (ITEM_HEIGHT_DP * density) * visibleItems;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		// These two lines mark the middle band, one row high and centred on centerY.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		// ascent is negative, so this shift puts the glyphs' vertical centre on the row's y rather
		// than their baseline.
		float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
		// One extra row past each edge, e.g. 5 visible gives rows -3..3, so rows sliding in while
		// scrollOffset is non-zero are already drawn.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			// On a non-cyclic wheel the index is passed on unwrapped, so near either end it can
			// fall outside 0..count-1.
			int index = currentItem + i;
			if (isCyclic) {
				index = (index % count + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Only the middle row at rest gets the dark colour. During a drag every row is grey.
			textPaint.setColor(i == 0 && scrollOffset == 0 ? 0xff222222 : 0xff999999);
			canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + scrollOffset + textOffset, textPaint);
		}
	}

	/** Makes the neighbour in direction delta current; false at the end of a non-cyclic wheel. */
	private boolean step(int delta) {
		int target = currentItem + delta;
		// The bounds are checked here because setCurrentItem would ignore the index silently.
		// Returning false ends the drag loops.
		if (!isCyclic && (target < 0 || target >= getCount())) {
			return false;
		}
		setCurrentItem(target);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items the wheel does not claim the gesture.
		if (getCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			float half = getItemHeight() / 2f;
			// Dragging down past half a row brings the previous item to the middle. E.g. with a 36
			// px row (half 18), offset 40 steps once and becomes 4. The loops cover moves that
			// span several rows.
			while (scrollOffset > half && step(-1)) {
				scrollOffset -= getItemHeight();
			}
			while (scrollOffset < -half && step(1)) {
				scrollOffset += getItemHeight();
			}
			// 非循环时在两端最多拖出半行
			scrollOffset = Math.max(-half, Math.min(half, scrollOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The partial offset is dropped at once, so the snap back to the current row has no
			// animation.
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
