package com.alnevio.probabilityseach;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevio.R;

import java.util.List;

/**
 * 筛选弹框的商品列表 (第 0 项为全部商品)
 */
public class ProbabilityRseultCommAdapter extends BaseAdapter {
	private List<String> commodity;
	private Context context;

	/**
	 * commodity is kept by reference, not copied, and must not be null, since getCount reads its
	 * size.
	 */
	public ProbabilityRseultCommAdapter(List<String> commodity, Context context) {
		this.commodity = commodity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return commodity.size();
	}

	@Override
	public Object getItem(int position) {
		return commodity.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so inflate only when no view is given and always reset the text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.popwindow_getcomm_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_getcomm_item_name)).setText(commodity.get(position));
		return convertView;
	}
}
