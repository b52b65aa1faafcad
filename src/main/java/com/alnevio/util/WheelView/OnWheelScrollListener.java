package com.alnevio.util.WheelView;

/**
 * Wheel scrolling listener interface.
 * <p>The onScrollingStarted() method is called when wheel view is scrolled.
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel widget whose state has changed
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel widget whose state has changed
	 */
	void onScrollingFinished(WheelView wheel);
}
