/*
 * Holds app-wide static state: a map of views keyed by layout or view id, a history stack of
 * views, and current-user fields. Callers push views before showing new ones and pop them to go
 * back.
 */
package com.alnevio.util;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alnevio.navigation.SlidingActivity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalStatus {
	@SuppressLint("UseSparseArrays")
	private static final Map<Integer, View> VIEW_MAPPER = new HashMap<Integer, View>();
	private static final ArrayList<View> VIEW_HISTORY_STACK = new ArrayList<View>();
	public static String userAccount = null;
	public static String userName = null;
	public static String demoUser = null;
	public static List<String> bindingUser = new ArrayList<String>();

	/**
	 * 填充布局
	 */
	public static View inflateView(LayoutInflater inflater, Integer layoutId) {
		// The first call for a layoutId inflates with no parent and stores the view. Later calls
		// return that same instance until removeAllView or removeOneView drops it.
		View view = VIEW_MAPPER.get(layoutId);
		if (view == null) {
			view = inflater.inflate(layoutId, null);
			VIEW_MAPPER.put(layoutId, view);
		}
		return view;
	}

	/**
	 * 填充视图
	 */
	public static View inflateView(Class<? extends View> clazz,
			SlidingActivity context, Integer viewId) {
		// This overload only reads the map; a view it builds is returned without being stored.
		View view = VIEW_MAPPER.get(viewId);
		if (view == null) {
			try {
				// The class needs a public constructor taking a SlidingActivity. On any failure
				// the exception is logged and null is returned.
				Constructor<? extends View> constructor = clazz
						.getConstructor(new Class<?>[] { SlidingActivity.class });
				view = constructor.newInstance(new Object[] { context });
			} catch (Exception e) {
				Log.e("GlobalStatus_Exception", e.toString());
				e.printStackTrace();
			}
		}
		return view;
	}

	public static View popHistoryView() {
		// An empty stack gives null instead of throwing.
		if (VIEW_HISTORY_STACK.size() <= 0) {
			return null;
		}
		// Removes the most recently pushed view, so views come back in last-in, first-out order.
		return VIEW_HISTORY_STACK
				.remove(VIEW_HISTORY_STACK.size() - 1);
	}

	public static void pushHistoryView(View view) {
		VIEW_HISTORY_STACK.add(view);
	}

	/**
	 * 移除所有视图
	 */
	public static void removeAllView() {
		// Only the view map is cleared; the history stack keeps its views.
		VIEW_MAPPER.clear();
	}

	/**
	 * 移除指定视图
	 */
	public static void removeOneView(int viewId) {
		VIEW_MAPPER.remove(viewId);
	}
}
