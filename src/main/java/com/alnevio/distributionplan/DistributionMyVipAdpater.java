/*
 * Turns a list of VipInfoBean into member rows that show a nickname, a purchase count, an avatar
 * and a day header. A row shows its header only when its day differs from the row above, so the
 * headers group members only if the list comes in date order. The avatar is read from a cached
 * file under FileUtil.USER_HEAD when one exists; otherwise the URL is handed to
 * ImageViewSetBitmap.getBitmap.
 */
package com.alnevio.distributionplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.FileUtil;
import com.alnevio.util.ImageViewSetBitmap;
import com.alnevio.util.StringDataFormat;
import com.alnevio.util.bean.VipInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @description 适配器
 */
public class DistributionMyVipAdpater extends BaseAdapter {

	private List<VipInfoBean> vipBeans = new ArrayList<VipInfoBean>();
	private LayoutInflater inflater;
	private Context context;

	/**
	 * Keeps the caller's list by reference; the activity passes its vipBeans, so getCount reflects
	 * that list.
	 */
	public DistributionMyVipAdpater(Context context,
			List<VipInfoBean> vipBeans) {
		this.context = context;
		this.vipBeans = vipBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return vipBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return vipBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_distribution_member_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_distributionmyvip_head = (ImageView) convertView.findViewById(R.id.iv_distributionmyvip_head);
			viewHolder.tv_distributionmyvip_time = (TextView) convertView.findViewById(R.id.tv_distributionmyvip_time);
			viewHolder.tv_distributionmyvip_nickname = (TextView) convertView.findViewById(R.id.tv_distributionmyvip_nickname);
			viewHolder.tv_distributionmyvip_buy = (TextView) convertView.findViewById(R.id.tv_distributionmyvip_buy);
			viewHolder.ll_distribution_member_creattime = (LinearLayout) convertView.findViewById(R.id.ll_distribution_member_creattime);
			viewHolder.v_distribution_member_creattime = convertView.findViewById(R.id.v_distribution_member_creattime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// This row's creation time is turned into a day string by StringDataFormat.getTimeForDay,
		// while the previous row's raw time is cut to its first ten characters; the two are then
		// compared as strings.
		String str = vipBeans.get(position).getCreattime();
		StringDataFormat sdFormat = new StringDataFormat();
		str = sdFormat.getTimeForDay(str);
		String beforeCreattime;
		// Row 0 compares against a single space, which skips the substring and shows the header
		// unless the formatted day is itself a single space.
		if (position - 1 >= 0) {
			beforeCreattime = vipBeans.get(position - 1).getCreattime();

		} else {
			beforeCreattime = " ";
		}
		Log.e("previewStr", beforeCreattime);
		if (!beforeCreattime.equals(" ")) {
			// substring(0, 10) needs at least ten characters in the previous creation time; a
			// shorter value throws.
			beforeCreattime = beforeCreattime.substring(0, 10);
		}
		// A matching day hides both the header layout and its divider view; a different day shows
		// the header with the day text.
		if (!beforeCreattime.equals(str)) {
			viewHolder.ll_distribution_member_creattime.setVisibility(View.VISIBLE);
			viewHolder.tv_distributionmyvip_time.setText(str);
		} else {
			viewHolder.ll_distribution_member_creattime.setVisibility(View.GONE);
			viewHolder.v_distribution_member_creattime.setVisibility(View.GONE);
		}
		viewHolder.tv_distributionmyvip_time.setText(str);
		viewHolder.tv_distributionmyvip_nickname.setText(vipBeans.get(position).getNickname());
		// A count given as the text "null" is shown as 0; any other value is shown unchanged after
		// " x ".
		if (vipBeans.get(position).getNumber().equals("null")) {
			viewHolder.tv_distributionmyvip_buy.setText(context.getResources().getString(R.string.expensenum) + " x 0");
		} else {
			viewHolder.tv_distributionmyvip_buy.setText(context.getResources().getString(R.string.expensenum) + " x " + vipBeans.get(position).getNumber());
		}
		String headppath = vipBeans.get(position).getHead();
		// The cache file name is the URL tail after the last "/"; for example, a head URL ending
		// in "/a.jpg" maps to USER_HEAD/a.jpg.
		File headbitFile = new File(FileUtil.USER_HEAD, headppath.substring(headppath.lastIndexOf("/") + 1,
				headppath.length()));
		// A missing or zero-length cache file goes to ImageViewSetBitmap.getBitmap with
		// navigation_head for both drawable arguments; otherwise the file is decoded and set as
		// the view's background.
		if (!headbitFile.exists()|| headbitFile.length() == 0) {
			ImageViewSetBitmap.getBitmap(headppath, R.drawable.navigation_head, R.drawable.navigation_head, viewHolder.iv_distributionmyvip_head,FileUtil.USER_HEAD);
		} else {
			viewHolder.iv_distributionmyvip_head.setBackgroundDrawable(Drawable.createFromPath(headbitFile.getAbsolutePath()));
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView iv_distributionmyvip_head;
		public TextView tv_distributionmyvip_time;
		public TextView tv_distributionmyvip_nickname;
		public TextView tv_distributionmyvip_buy;
		public LinearLayout ll_distribution_member_creattime;
		public View v_distribution_member_creattime;
	}

}
