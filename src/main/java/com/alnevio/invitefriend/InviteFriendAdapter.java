/*
 * Feeds the invite-friend ListView one row per channel label, showing each label beside the icon
 * at the same index of a parallel array, and recycles rows through a ViewHolder kept as the row
 * tag.
 */
package com.alnevio.invitefriend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.SharePreferencesUtil;

public class InviteFriendAdapter extends BaseAdapter {
	private Context context;
	private String[] friend_way;
	private int[] friend_icon;
	private LayoutInflater inflater;
	private SharePreferencesUtil mPreferencesUtil;
	private String lang;
	public InviteFriendAdapter(Context context, String[] name,int[] icon) {
		this.context = context;
		this.friend_way = name;
		this.friend_icon = icon;
		inflater = LayoutInflater.from(context);
		mPreferencesUtil = new SharePreferencesUtil(context);
		lang = mPreferencesUtil.get("User_Language");
	}

	@Override
	public int getCount() {
		return friend_way.length;
	}

	@Override
	public Object getItem(int position) {
		return friend_way[position];
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// A row is inflated only when none is offered for reuse; its two child views are
			// looked up once and cached in the holder.
			convertView = inflater.inflate(
					R.layout.view_invitefriend_item, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_friendway_icon =
					(ImageView) convertView.findViewById(R.id.iv_friendway_icon);
			viewHolder.tv_friendway_way =
					(TextView) convertView.findViewById(R.id.tv_friendway_way);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The icon is picked by the label's position, so friend_icon needs at least getCount
		// entries or this throws ArrayIndexOutOfBoundsException; it is set as the background, not
		// the image source.
		viewHolder.iv_friendway_icon.setBackgroundResource(friend_icon[position]);
		viewHolder.tv_friendway_way.setText(friend_way[position]);
		return convertView;
	}

    public class ViewHolder {
    	public ImageView iv_friendway_icon;
        public TextView tv_friendway_way;
    }
}
