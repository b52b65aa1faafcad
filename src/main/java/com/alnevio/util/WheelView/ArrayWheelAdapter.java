package com.alnevio.util.WheelView;

/**
 * Wheel adapter over an array; each item shows as its toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;
	private int maxLength = -1;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
		for (T item : items) {
			maxLength = Math.max(maxLength, String.valueOf(item).length());
		}
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return String.valueOf(items[index]);
		}
		return null;
	}

	@Override
	public int getMaximumLength() {
		return maxLength;
	}
}
