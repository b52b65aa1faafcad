/*
 * Supplies a ListView with one row per string from the given list, inflating
 * item_popwindow_distribution_myincome and writing the string into its single TextView; the row
 * count, the items and the IDs all come straight from that list and its indexes.
 */
package com.alnevio.distributionplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 适配器
 */
public class DistributionMyIncomeListAdapter extends BaseAdapter {

	private   List<String> inComeBeans = new ArrayList<String>();
	private LayoutInflater inflater;
	
	/**
	 * The passed list replaces the empty default and is kept by reference, so later changes to it
	 * show once the list view is refreshed; a null list throws on the first getCount.
	 */
	public DistributionMyIncomeListAdapter(Context context,List<String> inComeBeans) {
		this.inComeBeans = inComeBeans;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return inComeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return inComeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The ID is simply the row position.
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookup
		// runs only when a row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_popwindow_distribution_myincome, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_myincome_item = (TextView) convertView.findViewById(R.id.tv_myincome_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_myincome_item.setText(inComeBeans.get(position));
		return convertView;
	}
	
	public class ViewHolder {
		public TextView tv_myincome_item; 
	}

}
