/*
 * Adapts a list of RiskCapacityBean rows into list items, each showing a level name, a lot count
 * and a funding value rendered as a percentage. Level names come from a string array indexed by
 * position, and the row whose position equals RiskCapacity.gear minus one shows a checked radio
 * button. Rows are recycled through ViewHolder tags.
 */
package com.alnevio.riskmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.bean.RiskCapacityBean;

import java.util.ArrayList;
import java.util.List;

public class RiskCapacityAdapter extends BaseAdapter{
	/**
	 * The initial empty list is replaced by the constructor's list, held by reference, so changes
	 * to it appear after notifyDataSetChanged.
	 */
	private List<RiskCapacityBean> data=new ArrayList<RiskCapacityBean>();
	private LayoutInflater inflater;
	private String[] level;
	
	public RiskCapacityAdapter(Context context,List<RiskCapacityBean>datas){
		this.data=datas;
		inflater = LayoutInflater.from(context);
		// level must have at least as many entries as data, since getView reads level[position].
		level=context.getResources().getStringArray(R.array.class_scale);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id changes if rows are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row caches its child views in a ViewHolder tag; recycled rows reuse that tag
		// instead of calling findViewById again.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.view_capacity_dangwei_item, null);
			viewHolder=new ViewHolder();
			viewHolder.rb_capacity_check=(RadioButton) convertView.findViewById(R.id.rb_capacity_check);
			viewHolder.tv_capacityitme_level=(TextView) convertView.findViewById(R.id.tv_capacityitme_level);
			viewHolder.tv_capacityitem_lots=(TextView) convertView.findViewById(R.id.tv_capacityitem_lots);
			viewHolder.tv_capacityitem_probability=(TextView) convertView.findViewById(R.id.tv_capacityitem_probability);
			viewHolder.rl_capacityitem=(RelativeLayout) convertView.findViewById(R.id.rl_capacityitem);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
			String funding=data.get(position).getFunding();
			// The exact string "0.00" is shown as is; any other value is parsed as a fraction and
			// multiplied by 100.
			if(funding.equals("0.00")){
				viewHolder.tv_capacityitem_probability.setText(funding+"%");
			}else{
				float pro=Float.valueOf(funding);
				String probability=String.valueOf(pro*100);
				// Short results keep one decimal, longer ones up to two: 0.5 gives 50.0 (length 4)
				// and shows 50.0%, while 1.5 gives 150.0 (length 5) and Math.min caps the cut at
				// the string end, showing 150.0%.
				if(probability.length()<5){
					String s=probability.substring(0, probability.indexOf(".")+2);
					viewHolder.tv_capacityitem_probability.setText(s+"%");
				}else {
					String s=probability.substring(0, Math.min(probability.indexOf(".")+3, probability.length()));
					viewHolder.tv_capacityitem_probability.setText(s+"%");
				}
			}
			viewHolder.tv_capacityitme_level.setText(level[position]);
			viewHolder.tv_capacityitem_lots.setText(data.get(position).getLots());
			// gear is one-based, so gear 1 checks the first row; every other row hides and
			// unchecks its button because a recycled view may carry the previous row's state.
			if(RiskCapacity.gear-1==position){
				viewHolder.rb_capacity_check.setVisibility(View.VISIBLE);
				viewHolder.rb_capacity_check.setChecked(true);
			}else{
				viewHolder.rb_capacity_check.setVisibility(View.INVISIBLE);
				viewHolder.rb_capacity_check.setChecked(false);
			}
		return convertView;
	}
	
	public class ViewHolder{
		public RadioButton rb_capacity_check;
		public TextView tv_capacityitme_level,tv_capacityitem_lots,tv_capacityitem_probability;
		public RelativeLayout rl_capacityitem;
	}
}
