/*
 * Turns the activity's list of MyVipIncomBean records into rows showing a purchase label, a
 * formatted time and an income line. It keeps a reference to the caller's list, so rows appended
 * there appear once a new adapter is set. getView recycles row views and keeps their TextViews in
 * a ViewHolder stored as the view tag.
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
import com.alnevio.util.StringDataFormat;
import com.alnevio.util.bean.MyVipIncomBean;

import java.util.ArrayList;
import java.util.List;

public class DistributionMyVipNameAdapter extends BaseAdapter {
	private List<MyVipIncomBean> inComeBeans = new ArrayList<MyVipIncomBean>();
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Stores the caller's list reference as is, replacing the empty list from the field
	 * initializer.
	 */
	public DistributionMyVipNameAdapter(List<MyVipIncomBean> inComeBeans,
			Context context) {
		super();

		this.inComeBeans = inComeBeans;
		this.context = context;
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
		// Row ids are positions, so they are not stable across list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the views only for a new row, and a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.view_distribution_member_info_item, null);
			holder = new ViewHolder();

			holder.tv_member_info_type = (TextView) convertView
					.findViewById(R.id.tv_member_info_type);
			holder.tv_member_info_time = (TextView) convertView
					.findViewById(R.id.tv_member_info_time);
			holder.tv_member_info_income = (TextView) convertView
					.findViewById(R.id.tv_member_info_income);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String type = inComeBeans.get(position).getType();
		String pack = inComeBeans.get(position).getPack();
		String creattime = inComeBeans.get(position).getCreate_time();
		// Income is the VipsShouyitext label, a colon, the raw amount, then the VipsUsdtext
		// suffix.
		String income = context.getResources().getString(
				R.string.VipsShouyitext) + ":" + inComeBeans.get(position).getIncome() + context.getResources().getString(R.string.VipsUsdtext);
		String price = inComeBeans.get(position).getPrice();
		String qty = inComeBeans.get(position).getQty();
		
		
		String monthText = context.getResources().getString(R.string.WalletMonthtext);
		String yearText = context.getResources().getString(R.string.WalletYeartext);
		String singleText = context.getResources().getString(R.string.WalletSingletext);
		
		// All five labels are built for every row, and one is chosen below. For example, price
		// "9.9" and qty "2" give "<Premiummember>: $9.9/<month>x2".
		String hvip_m = context.getResources().getString(R.string.Premiummember)+ ": $" + price +"/"+monthText
				+ "x" + qty;
		String hvip_y = context.getResources().getString(R.string.Premiummember)+ ": $" + price +"/"+yearText
				+ "x" + qty;
		String new_m = context.getResources().getString(R.string.DisNewCallTitletext)+ ": $" + price +"/"+monthText
				+ "x" + qty;
		String new_y = context.getResources().getString(R.string.DisNewCallTitletext)+ ": $" + price +"/"+yearText
				+ "x" + qty;
		String follow = context.getResources().getString(R.string.oddsFollowBtnTitle)+ ": $" + price +"/"+singleText
				+ "x" + qty;
		
		// Type "3" picks a label by pack, from 2 to 5, covering the monthly and yearly plans. Type
		// "4" uses the follow label, and other values set no type text.
		if (type.equals("3")) {
			if (pack.equals("2")) {// -- 2 高级会员(按月) --
				holder.tv_member_info_type.setText(hvip_m);
			} else if (pack.equals("3")) {// -- 3 高级会员(按年) --
				holder.tv_member_info_type.setText(hvip_y);
			} else if (pack.equals("4")) {// -- 4 新手计划(按月) --
				holder.tv_member_info_type.setText(new_m);
			} else if (pack.equals("5")) {// -- 5 新手计划(按年) --
				holder.tv_member_info_type.setText(new_y);
			}
		} else if (type.equals("4")) {
			holder.tv_member_info_type.setText(follow);
		}

		// Converts the raw create_time to minute precision for display, with a new formatter for
		// each row.
		StringDataFormat dataFormat = new StringDataFormat();
		creattime = dataFormat.getTimeForMinute(creattime);
		holder.tv_member_info_time.setText(creattime);
		holder.tv_member_info_income.setText(income);

		return convertView;
	}

	public class ViewHolder {
		public TextView tv_member_info_type, tv_member_info_time,
				tv_member_info_income;
	}

}
