/*
 * Draws each row that RiskChangeModel fetched and opens the edit screen for one of them. The list
 * is the activity's own listinfo, so the rows change whenever the activity refills it and calls
 * notifyDataSetChanged. getView formats next_win_number as a percentage split into two text views,
 * and shows head and flag images from a cached file when one exists. Each edit button carries its
 * row position as a tag, which onClick reads before showpopwindow starts RiskChangeModelUpdata
 * with that row, the position and the equity set by the activity.
 */
package com.alnevio.riskmanage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.FileUtil;
import com.alnevio.util.ImageViewSetBitmap;
import com.alnevio.util.bean.FollowInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RiskChangeModelAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<FollowInfoBean> followInfos = new ArrayList<FollowInfoBean>();
	private LayoutInflater inflater;
	private FollowInfoBean infoBean;
	/**
	 * Position of the row whose edit button was last tapped. showpopwindow reads it from this
	 * field and sends it as the index extra.
	 */
	private int index;
	/**
	 * Set from a fetch reply's equity, and stays null until a reply has carried one.
	 */
	private String equity;

	public RiskChangeModelAdapter(Context context, List<FollowInfoBean> followInfos) {
		super();
		this.followInfos = followInfos;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setEquity(String equity) {
		this.equity = equity;
	}

	@Override
	public int getCount() {
		return followInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return followInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	ViewHolder holder;

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row view is inflated only when none is recycled. Its views are cached in a ViewHolder
		// kept as the view's tag and reused on later binds.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_change_model_item, null);
			holder = new ViewHolder();
			holder.tv_changemodel_username = (TextView) convertView.findViewById(R.id.tv_changemodel_username);
			holder.tv_changemodel_commodityname = (TextView) convertView.findViewById(R.id.tv_changemodel_commodityname);
			holder.iv_changemodel_country = (ImageView) convertView.findViewById(R.id.iv_changemodel_country);
			holder.tv_changemodel_hand_count = (TextView) convertView.findViewById(R.id.tv_changemodel_hand_count);
			holder.tv_changemodel_maxloss = (TextView) convertView.findViewById(R.id.tv_changemodel_maxloss);
			holder.tv_changemodel_risk = (TextView) convertView.findViewById(R.id.tv_changemodel_risk);
			holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
			holder.tv_changmodel_l = (TextView) convertView.findViewById(R.id.tv_changmodel_l);
			holder.tv_changmodel_r = (TextView) convertView.findViewById(R.id.tv_changmodel_r);
			holder.iv_changemodel_head = (ImageView) convertView.findViewById(R.id.iv_changemodel_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FollowInfoBean bean = followInfos.get(position);
		// next_win_number is a fraction scaled to a percent, and the text of the float is then
		// split at its dot. For example, 1.0 gives 100.0, which shows as 100 and .0%.
		float pro = Float.valueOf(bean.getNext_win_number());
		String probability = String.valueOf(pro * 100);
		holder.tv_changemodel_username.setText(bean.getUname());
		holder.tv_changemodel_commodityname.setText(this.context.getResources().getString(R.string.XZSearchGoodsTextXZ)
				+ ": " + bean.getCommodity_name());
		holder.tv_changemodel_risk.setText(this.context.getResources().getString(R.string.XZSearchRiskPreTextXZ)
				+ ": " + bean.getCrsc());
		// l is the whole-number part, the text before the dot, and it is used for every value
		// except zero.
		String l = probability.substring(0, probability.indexOf("."));
		// Zero is shown as 0 and .00%, with two decimals, unlike the other values.
		if (pro == 0) {
			holder.tv_changmodel_l.setText("0");
			holder.tv_changmodel_r.setText(".00%");
		} else {
			// Text shorter than five characters, such as "5.0", keeps one decimal (".0%"); longer
			// text keeps up to two. Text in exponent form would have no dot and fail.
			if (probability.length() < 5) {
				String r = probability.substring(probability.indexOf("."), probability.indexOf(".") + 2);
				holder.tv_changmodel_r.setText(r + "%");
			} else {
				String r = probability.substring(probability.indexOf("."),
						Math.min(probability.indexOf(".") + 3, probability.length()));
				holder.tv_changmodel_r.setText(r + "%");
			}
			holder.tv_changmodel_l.setText(l);
		}
		holder.tv_changemodel_hand_count.setText(bean.getHand_count());
		holder.tv_changemodel_maxloss.setText(bean.getMax_loss_money() + " ");
		String headpath = bean.getHead();
		String countrypath = bean.getNational_name();
		// The cache file name is the last path segment of the URL, so two URLs that end in the
		// same name share one file.
		File head = new File(FileUtil.USER_HEAD, headpath.substring(headpath.lastIndexOf("/") + 1, headpath.length()));
		File country = new File(FileUtil.USER_COUNTRY, countrypath.substring(countrypath.lastIndexOf("/") + 1,
				countrypath.length()));
		// A cached file that is empty counts as missing. In that case, the URL goes to
		// ImageViewSetBitmap with the placeholder drawable and the cache folder.
		if (head.exists() && head.length() != 0) {
			holder.iv_changemodel_head.setBackgroundDrawable(Drawable.createFromPath(head.getAbsolutePath()));
		} else {
			ImageViewSetBitmap.getBitmap(headpath, R.drawable.navigation_head, R.drawable.navigation_head, holder.iv_changemodel_head,
					FileUtil.USER_HEAD);
		}
		if (country.exists() && country.length() != 0) {
			holder.iv_changemodel_country.setBackgroundDrawable(Drawable.createFromPath(country.getAbsolutePath()));
		} else {
			ImageViewSetBitmap.getBitmap(countrypath, R.drawable.flag, R.drawable.flag, holder.iv_changemodel_country,
					FileUtil.USER_COUNTRY);
		}
		// The tag is set again on every bind, so a recycled row's button reports the position it
		// shows now.
		holder.tv_edit.setTag(position);
		holder.tv_edit.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit:
			// index is stored in a field because showpopwindow reads it there instead of taking it
			// as a parameter.
			index = (int) v.getTag();
			infoBean = followInfos.get(index);
			showpopwindow(infoBean);
			break;
		default:
			break;
		}
	}

	public class ViewHolder {
		public TextView tv_changemodel_username, tv_changemodel_commodityname, tv_changemodel_hand_count,
				tv_changemodel_maxloss, tv_changemodel_risk, tv_edit, tv_changmodel_l, tv_changmodel_r;
		public ImageView iv_changemodel_country, iv_changemodel_head;
	}

	private void showpopwindow(FollowInfoBean bean) {
		Intent intent = new Intent(context, RiskChangeModelUpdata.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("follow", bean);
		bundle.putInt("index", index);
		bundle.putString("equity", equity);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
