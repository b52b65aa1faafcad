/*
 * Binds a list of message beans to list rows, showing each message's text, how long ago it was
 * created, an unread marker and a delete checkbox. getView inflates the row layout only when no
 * recycled view is passed in, and caches the row's child views in a ViewHolder stored as the
 * view's tag, so recycled rows skip the findViewById lookups. The adapter reads the caller's list
 * on every call, so changes to it appear once the list view redraws.
 */
package com.alnevio.messagecenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.TimeGap;
import com.alnevio.util.bean.MessageCenterBean;

import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {

	private Context context;

	private List<MessageCenterBean> centerBeans;

	/**
	 * Reassigned on each getView call to the holder of the row being bound, so it carries no state
	 * from one call to the next.
	 */
	ViewHolder holder;

	private LayoutInflater inflater;

	public MessageCenterAdapter(Context context, List<MessageCenterBean> centerBeans) {
		this.context = context;
		this.centerBeans = centerBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return centerBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return centerBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with a null parent is why the lint warning is suppressed above; the holder
		// lookups run only for freshly inflated rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_message_centre_item, null);
			holder = new ViewHolder();
			holder.tv_message_centre_item_data = (TextView) convertView.findViewById(R.id.tv_message_centre_item_data);
			holder.iv_messagecenter_read = (ImageView) convertView.findViewById(R.id.iv_messagecenter_read);
			holder.tv_message_centre_item_time = (TextView) convertView.findViewById(R.id.tv_message_centre_item_time);
			holder.cb_message_delete = (CheckBox) convertView.findViewById(R.id.cb_message_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//时间
		long now = System.currentTimeMillis();
		// The creation time is a numeric string taken as seconds and scaled to milliseconds to
		// match currentTimeMillis, e.g. "1500" becomes 1500000; a non-numeric string makes
		// Long.valueOf throw NumberFormatException.
		long befor = Long.valueOf(centerBeans.get(position).getCreattime()) * 1000;
		String sta = TimeGap.countTime(now, befor);

		boolean isread = centerBeans.get(position).isRead();
		boolean isdelete = centerBeans.get(position).isDelete();
		boolean ischeck = centerBeans.get(position).isCheck();

		// Both branches set visibility because a recycled row keeps whatever the previous item
		// left; INVISIBLE keeps the marker's space so the row text does not shift.
		if (isread) {
			holder.iv_messagecenter_read.setVisibility(View.INVISIBLE);
		} else {
			holder.iv_messagecenter_read.setVisibility(View.VISIBLE);
		}

		if (isdelete) {
			holder.cb_message_delete.setVisibility(View.VISIBLE);
		} else {
			holder.cb_message_delete.setVisibility(View.INVISIBLE);
		}

		// The checked state is set even while the checkbox is hidden, so it already matches the
		// bean when the delete state shows it.
		holder.cb_message_delete.setChecked(ischeck);

		holder.tv_message_centre_item_data.setText(centerBeans.get(position).getMessage());
		holder.tv_message_centre_item_time.setText(sta);
		return convertView;
	}

	public class ViewHolder {
		private ImageView iv_messagecenter_read;
		private TextView tv_message_centre_item_data;
		private TextView tv_message_centre_item_time;
		private CheckBox cb_message_delete;
	}
}
