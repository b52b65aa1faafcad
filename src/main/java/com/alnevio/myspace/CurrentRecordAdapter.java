/*
 * Fills list rows with trade records, showing prices, quantity, buy or sell direction, how the
 * trade was placed, profits and user names, plus an expandable section whose visibility follows
 * each record's open flag. getView reuses the recycled row and its tagged ViewHolder when one is
 * passed in, then rebinds every field from the record at that position. The creation time goes
 * through one StringDataFormat made in the constructor and shared by all rows, while the
 * close-time column always shows the fixed "now" string resource.
 */
package com.alnevio.myspace;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.StringDataFormat;
import com.alnevio.util.bean.CurrentRecord;

import java.util.ArrayList;
import java.util.List;

public class CurrentRecordAdapter extends BaseAdapter {

	/**
	 * The empty list is replaced in the constructor by the caller's list, so the adapter works on
	 * that same list object.
	 */
	private List<CurrentRecord> lists = new ArrayList<CurrentRecord>();
	private Context context;
	private StringDataFormat sdf;

	public CurrentRecordAdapter(Context context, List<CurrentRecord> lists) {
		this.lists = lists;
		this.context = context;
		sdf = new StringDataFormat();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A row is inflated only when the list view has none to recycle; the holder then
			// caches each child lookup for later reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.view_indentrecord_item, null);
			holder = new ViewHolder();
			holder.buy_price = (TextView) convertView.findViewById(R.id.tv_buy_price);
			holder.create_time = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.trade_type = (TextView) convertView.findViewById(R.id.tv_trade_type);
			holder.hand_count = (TextView) convertView.findViewById(R.id.tv_hand_count);
			holder.type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.sell_price = (TextView) convertView.findViewById(R.id.tv_sell_price);
			holder.liquidated_time = (TextView) convertView.findViewById(R.id.tv_liquidated_time);
			holder.spread_profits = (TextView) convertView.findViewById(R.id.tv_spread_profits);
			holder.market_price_profits = (TextView) convertView.findViewById(R.id.tv_market_price_profits);
			holder.uname = (TextView) convertView.findViewById(R.id.tv_uname);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.historrecor_linear_gone = (LinearLayout) convertView.findViewById(R.id.historrecor_linear_gone);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CurrentRecord currentRecord = lists.get(position);

		// GONE takes the section out of layout so a collapsed record uses no space; both branches
		// are needed because a recycled row keeps the last state.
		if (currentRecord.isOpen()) {
			holder.historrecor_linear_gone.setVisibility(View.VISIBLE);
		} else {
			holder.historrecor_linear_gone.setVisibility(View.GONE);
		}

		holder.buy_price.setText(currentRecord.getBuying_price());

		// If formatting throws, the error is only printed and the time view keeps whatever text
		// the recycled row last held.
		try {
			holder.create_time.setText(sdf.getStringTime(currentRecord.getCreate_time()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.liquidated_time.setText(context.getResources().getString(R.string.now));

		// Only "0" and "1" change the direction label and background; any other value leaves the
		// recycled row's previous label and background in place.
		if (currentRecord.getTrade_type().equals("0")) {
			holder.trade_type.setText(context.getResources().getString(R.string.Buy));
			holder.trade_type.setBackgroundResource(R.drawable.mairu_bg);
		} else if (currentRecord.getTrade_type().equals("1")) {
			holder.trade_type.setText(context.getResources().getString(R.string.Sell));
			holder.trade_type.setBackgroundResource(R.drawable.maichu_bg);
		}
		holder.hand_count.setText(currentRecord.getHand_count());

		//小于21-自主交易; 21-跟随交易; 大于21-赔率跟随交易
		String type = currentRecord.getType();
		// Each comparison parses the string again; e.g. "20" shows the independent label, "21" the
		// follow label and "35" the odds-follow label, while a non-numeric value throws
		// NumberFormatException out of getView.
		if (Integer.valueOf(type) < 21) {
			holder.type.setText(context.getResources().getString(R.string.Independent));
		} else if (Integer.valueOf(type) == 21) {
			holder.type.setText(context.getResources().getString(R.string.OrderHistoryputongfollow));
		} else if (Integer.valueOf(type) > 21) {
			holder.type.setText(context.getResources().getString(R.string.oddsFollowBtnTitle));

		}

		holder.sell_price.setText(currentRecord.getSell_price());
		holder.spread_profits.setText(currentRecord.getSpread_profits());
		holder.market_price_profits.setText(currentRecord.getMarket_price_profits());
		// An empty user name is shown as "---" so that column is not left blank.
		if (currentRecord.getUname().equals("")) {
			holder.uname.setText("---");
		} else {
			holder.uname.setText(currentRecord.getUname());
		}
		holder.name.setText(currentRecord.getName());

		return convertView;
	}

	public class ViewHolder {
		public TextView buy_price;
		public TextView create_time;
		public TextView trade_type;
		public TextView hand_count;
		public TextView type;
		public TextView sell_price;
		public TextView liquidated_time;
		public TextView spread_profits;
		public TextView market_price_profits;
		public TextView uname;
		public TextView name;

		public LinearLayout historrecor_linear_gone;
	}

}
