/*
 * Keeps the selection as two fractions of the track, 0..1, and converts to the range's Number type
 * only for labels and the listener. Touch handling and the setSelected methods both clamp, so the
 * min fraction never exceeds the max fraction. onDraw maps the fractions to x positions inset by
 * the thumb radius.
 */
package com.alnevio.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that pick a range between an absolute minimum and maximum (0–100 until
 * setRangeValues is called). A touch moves the nearer thumb; the listener hears every change
 * while the thumb is dragged.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	/**
	 * pressedThumb takes one of these. NONE between gestures means moves change nothing.
	 */
	private static final int NONE = 0, MIN = 1, MAX = 2;

	/**
	 * normalizedToValue takes its output type from absoluteMinValue, so values come out as Integer
	 * until setRangeValues supplies other Number types.
	 */
	private T absoluteMinValue, absoluteMaxValue;
	/** 选中的最小、最大值在0~1之间的位置 */
	private double normalizedMinValue = 0d, normalizedMaxValue = 1d;
	private int pressedThumb = NONE;
	private OnRangeSeekBarChangeListener<T> listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density, thumbRadius;

	@SuppressWarnings("unchecked")
	public RangeSeekBar(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		thumbRadius = 10 * density;
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
		absoluteMinValue = (T) Integer.valueOf(0);
		absoluteMaxValue = (T) Integer.valueOf(100);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	/**
	 * The fractions are kept, so selected values scale with the new range, e.g. 0.5 of 0–100 shows
	 * 50, and after 0–200 it shows 100. equals compares type too, so Integer 5 and Long 5 count as
	 * a change.
	 */
	public void setRangeValues(T minValue, T maxValue) {
		// Only a change redraws, so callers may set the same values from their own onDraw.
		if (!minValue.equals(absoluteMinValue) || !maxValue.equals(absoluteMaxValue)) {
			absoluteMinValue = minValue;
			absoluteMaxValue = maxValue;
			invalidate();
		}
	}

	/**
	 * Clamped to [0, current max fraction], so asking for a min above the max pins it to the max.
	 * No listener is notified.
	 */
	public void setSelectedMinValue(T value) {
		double normalized = Math.max(0d, Math.min(valueToNormalized(value), normalizedMaxValue));
		if (normalized != normalizedMinValue) {
			normalizedMinValue = normalized;
			invalidate();
		}
	}

	public void setSelectedMaxValue(T value) {
		double normalized = Math.min(1d, Math.max(valueToNormalized(value), normalizedMinValue));
		if (normalized != normalizedMaxValue) {
			normalizedMaxValue = normalized;
			invalidate();
		}
	}

	/**
	 * Linear position in the range, e.g. 20 in 10..50 gives 0.25. An empty range returns 0 instead
	 * of dividing by zero, and out-of-range values clamp.
	 */
	private double valueToNormalized(T value) {
		double min = absoluteMinValue.doubleValue(), max = absoluteMaxValue.doubleValue();
		return max == min ? 0d : Math.max(0d, Math.min(1d, (value.doubleValue() - min) / (max - min)));
	}

	/** The value at a normalized position, as the same Number type as the range. */
	@SuppressWarnings("unchecked")
	private T normalizedToValue(double normalized) {
		double min = absoluteMinValue.doubleValue();
		double v = min + normalized * (absoluteMaxValue.doubleValue() - min);
		// Integer and Long round to nearest, e.g. 0.333 of 0..100 gives 33. Any type not listed
		// comes back as Double.
		if (absoluteMinValue instanceof Integer) {
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (absoluteMinValue instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		} else if (absoluteMinValue instanceof Float) {
			return (T) Float.valueOf((float) v);
		}
		return (T) Double.valueOf(v);
	}

	private float normalizedToScreen(double normalized) {
		// The track is inset by thumbRadius at both ends, so a thumb at 0 or 1 is drawn fully
		// inside the view.
		return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
	}

	private double screenToNormalized(float x) {
		float width = getWidth() - 2 * thumbRadius;
		// Before layout the width can be zero or negative, so every touch maps to 0.
		return width <= 0 ? 0d : Math.max(0d, Math.min(1d, (x - thumbRadius) / width));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes the full offered width for both EXACTLY and AT_MOST, and 200 dp only when
		// unconstrained. Height prefers 48 dp.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? (int) (200 * density)
				: MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize((int) (48 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The track sits at 65% of the height so the value labels above the thumbs have room.
		float lineY = getHeight() * 0.65f;
		float minX = normalizedToScreen(normalizedMinValue), maxX = normalizedToScreen(normalizedMaxValue);
		paint.setStrokeWidth(4 * density);
		paint.setColor(0xffcccccc);
		canvas.drawLine(thumbRadius, lineY, getWidth() - thumbRadius, lineY, paint);
		paint.setColor(0xff3399ff);
		canvas.drawLine(minX, lineY, maxX, lineY, paint);
		drawThumb(canvas, minX, lineY, pressedThumb == MIN);
		drawThumb(canvas, maxX, lineY, pressedThumb == MAX);
		// drawThumb leaves the paint in STROKE style, so FILL is set again before the text.
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff333333);
		float textY = lineY - thumbRadius - 4 * density;
		canvas.drawText(String.valueOf(normalizedToValue(normalizedMinValue)), minX, textY, paint);
		canvas.drawText(String.valueOf(normalizedToValue(normalizedMaxValue)), maxX, textY, paint);
	}

	private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(pressed ? 0xffbbddff : 0xffffffff);
		canvas.drawCircle(x, y, thumbRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * density);
		paint.setColor(0xff3399ff);
		canvas.drawCircle(x, y, thumbRadius - density, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float minX = normalizedToScreen(normalizedMinValue), maxX = normalizedToScreen(normalizedMaxValue);
			// The nearer thumb follows the finger; when both sit together, the side of the touch decides.
			if (minX == maxX) {
				// With both thumbs at one spot the distances are equal. Without this branch MIN
				// would always win, and it is clamped at the max and could not move right.
				pressedThumb = x < minX ? MIN : MAX;
			} else {
				pressedThumb = Math.abs(x - minX) <= Math.abs(x - maxX) ? MIN : MAX;
			}
			// Stops a scrolling parent from taking the drag away from the thumb.
			getParent().requestDisallowInterceptTouchEvent(true);
			// fall through
		case MotionEvent.ACTION_MOVE:
			// Reached from DOWN too, so the chosen thumb jumps to the touch point at once.
			if (pressedThumb == MIN) {
				normalizedMinValue = Math.min(screenToNormalized(x), normalizedMaxValue);
			} else if (pressedThumb == MAX) {
				normalizedMaxValue = Math.max(screenToNormalized(x), normalizedMinValue);
			}
			invalidate();
			// Runs on DOWN and on every MOVE of a pressed thumb, not on UP. Programmatic setters
			// never notify.
			if (listener != null && pressedThumb != NONE) {
				listener.onRangeSeekBarValuesChanged(this, normalizedToValue(normalizedMinValue),
						normalizedToValue(normalizedMaxValue));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the pressed thumb restores its normal fill and makes later moves inert
			// until the next DOWN.
			pressedThumb = NONE;
			invalidate();
			break;
		}
		return true;
	}
}
