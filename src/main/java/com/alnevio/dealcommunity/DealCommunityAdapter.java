/*
 * Binds trader rows to list items. Each row shows the name, reward ratio, profit points after a
 * localized label, follower count, and a head and flag image. AsyncImageLoader either returns a
 * drawable at once or returns null and calls back later. On null, a placeholder is shown, and the
 * callback finds the target ImageView by its URL tag. The row list is held by reference, so
 * RefreshListView switches lists and notifies the view.
 */
package com.alnevio.dealcommunity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.AsyncImageLoader;
import com.alnevio.util.bean.DealCommInfo;

import java.util.List;

public class DealCommunityAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Held by reference and not copied, so clear and add calls in DealCommunity change the rows
	 * this adapter shows.
	 */
	public List<DealCommInfo> mCommInfos;
	/**
	 * One loader per adapter, shared by every row.
	 */
	private AsyncImageLoader asyncImageLoader;
	public ListView listView;

	public DealCommunityAdapter(Context context, List<DealCommInfo> list,
			ListView listView) {
		mCommInfos = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
		this.asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return mCommInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mCommInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: the ViewHolder stored as convertView's tag keeps the text views, and
		// its getters look up the image views on first use.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_ranklineexample_item,
					null);
			viewHolder = new ViewHolder(convertView);
			viewHolder.uname = (TextView) convertView
					.findViewById(R.id.tv_rankline_uname);// 用户名
			viewHolder.total_reward_ratio = (TextView) convertView
					.findViewById(R.id.tv_rankline_total_reward_ratio);// 打赏比
			viewHolder.total_profit_points = (TextView) convertView
					.findViewById(R.id.tv_rankline_total_profit_points);// 总利点
			viewHolder.follower_count = (TextView) convertView
					.findViewById(R.id.tv_rankline_follower_count);// 追随交易者数
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		DealCommInfo commInfo = mCommInfos.get(position);
		String uname = commInfo.getUname();
		String total_profit_points = commInfo.getTotal_profit_points();
		String total_reward_ratio = commInfo.getTotal_reward_ratio();
		String follower_count = commInfo.getFollower_count();

		String headpath = commInfo.getHead();
		String countrypath = commInfo.getFlag_img_src();
		ImageView head = viewHolder.getHeadImageView();
		ImageView flag_img_src = viewHolder.getFlagImageView();
		// Each image view is tagged with its URL so the callback can find the view still meant for
		// that URL. A recycled row gets the new URL, so a late image for its old URL no longer
		// matches it.
		head.setTag(headpath);
		flag_img_src.setTag(countrypath);
		// 这里是异步加载图片
		Drawable cachedImage = asyncImageLoader.loadDrawable(headpath,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							String headpath) {
						// findViewWithTag returns the first view in the list whose tag equals the
						// URL.
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(headpath);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}

				});
		// null means the image has not loaded yet, so the placeholder stays until the callback
		// replaces it.
		if (cachedImage == null) {
			head.setImageResource(R.drawable.navigation_head);
		} else {
			head.setImageDrawable(cachedImage);
		}

		// Flag images are matched by URL tag on the flag view of every visible row, since several
		// rows can show the same flag.
		Drawable cachedImage1 = asyncImageLoader.loadDrawable(countrypath,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String countrypath) {
						for (int i = 0; i < listView.getChildCount(); i++) {
							Object rowTag = listView.getChildAt(i).getTag();
							if (rowTag instanceof ViewHolder) {
								ImageView flagView = ((ViewHolder) rowTag)
										.getFlagImageView();
								Object flagTag = flagView.getTag();
								if (flagTag != null && flagTag.equals(countrypath)) {
									flagView.setImageDrawable(imageDrawable);
								}
							}
						}
					}

				});
		if (cachedImage1 == null) {
			flag_img_src.setImageResource(R.drawable.flag);
		} else {
			flag_img_src.setImageDrawable(cachedImage1);
		}
		viewHolder.uname.setText(uname);
		viewHolder.total_reward_ratio.setText(total_reward_ratio);
		// Profit points appear after the localized label R.string.UserCPipsText_.
		viewHolder.total_profit_points.setText(context
				.getResources().getString(R.string.UserCPipsText_) + total_profit_points);
		viewHolder.follower_count.setText(follower_count);

		return convertView;
	}

	/**
	 * Replaces the list reference instead of copying the list, then redraws. DealCommunity uses it
	 * to switch between the ranking list and the search list.
	 */
	public void RefreshListView(List<DealCommInfo> list) {
		mCommInfos = list;
		this.notifyDataSetChanged();
	}

	public class ViewHolder {
		private View baseView;
		private TextView uname;
		private ImageView flag_img_src;
		private TextView total_reward_ratio;
		private TextView total_profit_points;
		private TextView follower_count;
		private ImageView head;

		public ViewHolder(View baseView) {
			this.baseView = baseView;
		}

		/**
		 * Looks up the view once per row and keeps it in the holder.
		 */
		public ImageView getFlagImageView() {
			if (flag_img_src == null) {
				flag_img_src = (ImageView) baseView
						.findViewById(R.id.iv_rankline_flag_img_src);
			}
			return flag_img_src;
		}

		public ImageView getHeadImageView() {
			if (head == null) {
				head = (ImageView) baseView.findViewById(R.id.iv_rankline_head);
			}
			return head;
		}
	}

}
