/*
 * Binds a list of SecurityBean objects to rows of the broker list, showing each broker's icon and
 * introduction. The icon comes from a cached file when one exists with content, and otherwise
 * through ImageViewSetBitmap with a default drawable. Each row's "open" button carries its bean as
 * a tag. Clicking it opens AccountInfo with that bean if the user is logged in, and otherwise
 * sends the user through ProbabilitySearch.skipto(3). The context must be an Activity because
 * onClick casts it to one.
 */
package com.alnevio.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.probabilityseach.ProbabilitySearch;
import com.alnevio.util.FileUtil;
import com.alnevio.util.ImageViewSetBitmap;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.SecurityBean;
import com.alnevio.util.ui.AnimationUtil;

import java.io.File;
import java.util.List;

public class NewOpenAccountAdapter extends BaseAdapter implements View.OnClickListener{

	private Context context;
	private List<SecurityBean> lists;
	private SharePreferencesUtil preferencesUtil;
	/**
	 * One holder field shared by all rows; each getView call reassigns it before use.
	 */
	ViewHolder holder;
	
	public NewOpenAccountAdapter(Context context,List<SecurityBean> lists){
		this.context = context;
		this.lists = lists;
		preferencesUtil = new SharePreferencesUtil(context);
	}
	
	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") 
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and its holder built only when no recycled view is given; recycled
		// rows reuse the holder stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.view_joinsecurity_item, null);
			holder = new ViewHolder();
			holder.rl_security_intro = (RelativeLayout) convertView.findViewById(R.id.rl_security_intro);
			holder.iv_security_icon = (ImageView) convertView.findViewById(R.id.iv_security_icon);
			holder.tv_security_open = (TextView) convertView.findViewById(R.id.tv_security_open);
			// The listener is attached once per created row; the tag set below tells clicks which
			// item the row shows.
			holder.tv_security_open.setOnClickListener(this);
			
			holder.ll_security_intro = (LinearLayout) convertView.findViewById(R.id.ll_security_intro);
			// Collapsed only when a row is first created; NewOpenAccount toggles it on taps.
			holder.ll_security_intro.setVisibility(View.GONE);
			holder.tv_security_name = (TextView) convertView.findViewById(R.id.tv_security_name);
			holder.tv_security_intro = (TextView) convertView.findViewById(R.id.tv_security_intro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SecurityBean sercurity = lists.get(position);
		// Updated on every bind, so a recycled row's button always carries the bean for its
		// current position.
		holder.tv_security_open.setTag(sercurity);
		
		String img = sercurity.getImg();
		String name = sercurity.getName();
		String introduction = sercurity.getIntroduction();

		// The cache file name is the part of the URL after the last "/". A null img, which happens
		// when the server gave no "img", shows the default icon.
		if (img == null) {
			holder.iv_security_icon.setBackgroundResource(R.drawable.flag);
		} else {
			// For "x/y/c.png", lastIndexOf gives 3 and the substring from 4 is "c.png", looked up
			// in FileUtil.DEALER_PATH.
			File imgfile = new File(FileUtil.DEALER_PATH, img.substring(img.lastIndexOf("/") + 1, img.length()));
			// A file of zero length counts as missing and the image is loaded again.
			if (!(imgfile.exists() && imgfile.length() != 0)) {
				ImageViewSetBitmap.getBitmap(img, R.drawable.flag, R.drawable.flag,holder.iv_security_icon,FileUtil.DEALER_PATH);
			} else {
				holder.iv_security_icon.setBackgroundDrawable(Drawable.createFromPath(imgfile.getAbsolutePath()));
			}
		}
		holder.tv_security_intro.setText(introduction);
		return convertView;
	}

	public class ViewHolder {
		public RelativeLayout rl_security_intro;
		public ImageView iv_security_icon;
		public TextView tv_security_open;
		public LinearLayout ll_security_intro;
		public TextView tv_security_name;
		public TextView tv_security_intro;
		public ImageView iv_security_down;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_security_open:
			if (preferencesUtil.get("User_IsLogin").equals("true")) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The bean travels under the key "sercurity"; putSerializable requires
				// SecurityBean to be Serializable.
				bundle.putSerializable("sercurity",(SecurityBean)v.getTag());
				intent.setClass(context, AccountInfo.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
				AnimationUtil.AnimationPushToLeft((Activity)context);
			}else {
				// The hosting activity is finished only while a NewOpenAccount instance is alive,
				// before the hand-off below.
				if (NewOpenAccount.isOver) {
					((Activity)context).finish();
				}
				ProbabilitySearch.skipto(3);
			}
			break;

		default:
			break;
		}
	}
	
}
