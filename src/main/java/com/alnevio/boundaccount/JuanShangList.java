/*
 * Shows a selectable list of brokers taken from the static lists field, which a caller must fill
 * before starting this screen. Tapping a row returns that broker's name and id to the caller as an
 * OK result and closes the screen. The exit button closes it without setting a result. Each row's
 * icon is read from a cached file under FileUtil.DEALER_PATH when one exists; otherwise
 * ImageViewSetBitmap downloads it into that same directory.
 */
package com.alnevio.boundaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.FileUtil;
import com.alnevio.util.ImageViewSetBitmap;
import com.alnevio.util.bean.JuanShangBean;

import java.io.File;
import java.util.List;

/**
 * 券商选择列表
 */
public class JuanShangList extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private CountryAdapter mAdapter;
	private TextView tv_back_title;
	private TextView rl_register_code_title_text;
	/**
	 * Static and shared by reference with the adapter, so it must be set before onCreate runs;
	 * when it is null no adapter is attached and the list stays empty.
	 */
	public static List<JuanShangBean> lists;
	private ListView mListView;
	private LinearLayout ll_country_exit;
	private Intent mIntent;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_register_juanshang);
		// Translucent status bars need API 19 (KitKat) or later, so older devices skip the flag.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initView();
		 if(lists != null){
			mAdapter = new CountryAdapter(this, lists);
			mListView.setAdapter(mAdapter);
		}
		

	}

	private void initView() {
		tv_back_title = (TextView) findViewById(R.id.tv_back_title_juanshang);
		tv_back_title.setText(getResources().getString(R.string.WalletBtn));
		rl_register_code_title_text = (TextView) findViewById(R.id.rl_juanshang_code_title_text);
		rl_register_code_title_text.setText(getResources().getString(
				R.string.SelactBroker));
		mListView = (ListView) findViewById(R.id.juanshang_list);
		ll_country_exit = (LinearLayout) findViewById(R.id.ll_juanshang_exit);
		ll_country_exit.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		mAdapter.notifyDataSetChanged();
		mIntent=new Intent();
		// The caller reads the "JSname" and "JSid" extras in its activity result; the row is
		// looked up in the static list by the tapped position.
		mIntent.putExtra("JSname", lists.get(position).getJSname());
		mIntent.putExtra("JSid", lists.get(position).getJSid());
		setResult(Activity.RESULT_OK, mIntent);
		finishAcToRight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_juanshang_exit:
			// setResult is not called on this path, so the caller receives the default canceled
			// result.
			finishAcToRight();
			break;

		default:
			break;
		}
	}

	/**
	 * Holds the list it is given rather than a copy, so changes to the static list show after
	 * notifyDataSetChanged.
	 */
	class CountryAdapter extends BaseAdapter {

		private Context mContext;
		private List<JuanShangBean> mBrokes;

		public CountryAdapter(Context context, List<JuanShangBean> lists) {
			mContext = context;
			mBrokes = lists;

		}

		@Override
		public int getCount() {
			return mBrokes.size();
		}

		@Override
		public Object getItem(int position) {
			return mBrokes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, so they carry no meaning beyond the current list
			// order.
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as a tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_juanshanglist_juanshang, null);
				holder = new ViewHolder();
				holder.juangshang_name = (TextView) convertView
						.findViewById(R.id.juangshang_name);

				holder.juanshang_img = (ImageView) convertView
						.findViewById(R.id.juanshang_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imgPath = mBrokes.get(position).getJSimg();
			holder.juangshang_name.setText(mBrokes.get(position).getJSname());
			// The cache file is named by the last path segment of the image path:
			// "img/brokers/logo.png" gives "logo.png", and a path with no slash is used whole
			// because lastIndexOf returns -1.
			File juanshang = new File(FileUtil.DEALER_PATH, imgPath.substring(
					imgPath.lastIndexOf("/") + 1, imgPath.length()));
			// A zero-length file counts as not cached, so an empty cache file leads to a fresh
			// download instead of a blank icon.
			if (juanshang.exists() && juanshang.length() != 0) {
				holder.juanshang_img.setBackgroundDrawable(Drawable
						.createFromPath(juanshang.getAbsolutePath()));
			} else {
				// 本地无缓存时下载并缓存到券商目录
				ImageViewSetBitmap.getBitmap(imgPath, R.drawable.flag,
						R.drawable.flag, holder.juanshang_img,
						FileUtil.DEALER_PATH);
			}

			return convertView;
		}

		private class ViewHolder {
			TextView juangshang_name;
			ImageView juanshang_img;

		}
	}

}
