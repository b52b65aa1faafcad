/*
 * Shows a country list grouped by first letter, with a letter index bar, and hands the tapped
 * country back to the screen that opened it. On each resume an AsyncTask takes the list from
 * ImApplication's cache or from loay(), sorts it with CompareUtil, and builds CountryAdapter. The
 * adapter's constructor fills mHashMap and sections, which is what lets the letter bar scroll the
 * list. Touching a letter shows it in a floating TextView added straight to the WindowManager, and
 * a delayed Runnable hides it again. A tap writes the country into static views of NavigationLogin
 * or FindPassWord when intentType is 1 or 2, and otherwise returns it as the activity result.
 */
package com.alnevio.register;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import com.alnevio.findpwd.FindPassWord;
import com.alnevio.navigation.NavigationLogin;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.CompareUtil;
import com.alnevio.util.ImApplication;
import com.alnevio.util.MyLetterListView;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.bean.Country;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RegisterCountry extends BaseActivity implements
		AdapterView.OnItemClickListener, MyLetterListView.OnTouchingLetterChangedListener,
		View.OnClickListener {
	/**
	 * The launching Intent is reused as the result Intent, so the extras that came in (index,
	 * titleType, intentType) go back out beside the picked country's extras.
	 */
	private Intent mIntent;//选择国家或区域,直接返回显示
	private CountryAdapter mAdapter;
	/**
	 * Maps each section letter to the position of the first country carrying it; filled by
	 * CountryAdapter's constructor and read by onTouchingLetterChanged.
	 */
	private HashMap<String, Integer> mHashMap;//通过字母和类型实现联动
	/**
	 * Has one slot per country; only the first row of each letter group gets its letter, and every
	 * other slot stays null.
	 */
	private String[] sections;//存放字符串
	private ListView mListView;//取ListView
	private OverlayThread mOverlayThread; //用于隐藏中央显示的字母
	private TextView mTextView;//用于存放中央字符的文本
	private Handler mHandler;
	private MyLetterListView mMyLetterListView;
	/**
	 * Assigned on the background thread in doInBackground and read later on the UI thread in
	 * onItemClick and onPostExecute.
	 */
	private List<Country> mCountrys;//列表中的类型
	private LinearLayout ll_country_exit;//退出键
	private int titleType;//判断标题内容
	/**
	 * 1 writes the pick into NavigationLogin, 2 into FindPassWord, and any other value, including
	 * the default -1, returns it through setResult.
	 */
	private int intentType;
	private TextView tv_back_title;
	/**
	 * Position of the row drawn with the check image; -1 checks no row.
	 */
	private int selectIndex=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_register_country);
		mIntent = getIntent();
		// Without an "index" extra this is -1, so selectIndex keeps its -1 and no row starts
		// checked.
		int index = mIntent.getIntExtra("index", -1);
		titleType=mIntent.getIntExtra("titleType", -1);
		intentType=mIntent.getIntExtra("intentType", -1);
		if(index!=-1){
			selectIndex = index;
		}
		initViews();
	}
	/**
	 * 初始化控件
	 */
	@SuppressLint("InlinedApi")
	private void initViews() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, which is why the call is guarded and
		// InlinedApi is suppressed.
		if(Build.VERSION.SDK_INT >= 19){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		tv_back_title=(TextView) findViewById(R.id.tv_back_title);
		if(titleType==1){
			tv_back_title.setText(getResources().getString(R.string.WalletBtn));
		}
		if(titleType==2){
			tv_back_title.setText(getResources().getString(R.string.SeetingBangdingTel));
		}
		mMyLetterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		mListView = (ListView) findViewById(R.id.country_list);
		ll_country_exit=(LinearLayout) findViewById(R.id.ll_country_exit);
		ll_country_exit.setOnClickListener(this);
		mMyLetterListView.setOnTouchingLetterChangedListener(this);
		mListView.setOnItemClickListener(this);
		mHashMap = new HashMap<String, Integer>();
		mHandler = new Handler();
		mOverlayThread = new OverlayThread();
		// Must run before any letter touch or onDestroy, since both use mTextView.
		initOverlay();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A new task is made each time because an AsyncTask can be executed only once; this also
		// reloads and resorts the list whenever the screen comes back to the front.
		MyAsyncTask asyncTask = new MyAsyncTask();
		asyncTask.execute("");
	}
	@Override
	protected void onDestroy() {
		// The overlay was added to the WindowManager itself and is not part of the layout, so it
		// is removed by hand along with any pending hide.
		mHandler.removeCallbacks(mOverlayThread);
		((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mTextView);
		super.onDestroy();
	}
	@SuppressLint("ShowToast")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With notifyDataSetChanged, getView redraws the rows so that only this position shows
		// show_check.
		selectIndex = position;//选中即显示勾选
		mAdapter.notifyDataSetChanged();//改变布局
		// Read from the tapped row, so the "name" returned below is the text shown in the current
		// language.
		TextView name = (TextView) view.findViewById(R.id.name);
		Country country = mCountrys.get(position);
		if(intentType==1){
			// Formatted as "+" plus the code, so a code of 44 shows as "+44".
			NavigationLogin.tv_login_countrynum.setText("+"+country.getCountryCode());
			NavigationLogin.tv_login_jianxie.setText(country.getEnglishJX());
			finish();
		}
		else {
			if(intentType==2){
				FindPassWord.tv_findpassword_countryname.setText(country.getEnglishJX());
				FindPassWord.tv_findpassword_countrynum.setText("+"+country.getCountryCode());
				finish();
			}
			else {
				// Returns the abbreviation, code, shown name and position to a caller that started
				// this screen for a result.
				mIntent.putExtra("familiar", country.getEnglishJX());
				mIntent.putExtra("code", country.getCountryCode());
				mIntent.putExtra("name", name.getText().toString().trim());
				mIntent.putExtra("selectIndex", selectIndex);
				setResult(Activity.RESULT_OK, mIntent);
				finishAcToRight();
			}
		}
	}
	@Override
	public void onTouchingLetterChanged(String letter) {
		// Only letters that start a section are keys, so touching a letter with no countries does
		// nothing.
		if (mHashMap.get(letter) != null) {
			int position = mHashMap.get(letter);
			mListView.setSelection(position);
			// sections at a section's first row holds that section's letter, so this shows the
			// touched letter.
			mTextView.setText(sections[position]);
			mTextView.setVisibility(View.VISIBLE);
			// Removing before re-posting restarts the 500 ms countdown, so the overlay stays up
			// while the finger moves and hides 500 ms after the last change.
			mHandler.removeCallbacks(mOverlayThread);
			mHandler.postDelayed(mOverlayThread, 500);
		}
	}
	/**
	 * Posted through mHandler, so run executes on the main thread and may touch the view.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			mTextView.setVisibility(View.GONE);
		}
	}
	/**
	 * 初始化屏幕中央显示字母的浮层
	 */
	@SuppressLint("InflateParams")
	private void initOverlay() {
		// Inflated without a parent because it goes into its own window rather than into the
		// activity layout.
		mTextView = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);
		mTextView.setVisibility(View.INVISIBLE);
		// WRAP_CONTENT sizes the floating window to the letter it shows.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, 
				//应用一个透明的全屏窗口位于当前应用程序窗口之上。这个窗口将无法触摸，所有触摸事件，输入将发送到应用程序窗口在它下面。
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(WINDOW_SERVICE);
		windowManager.addView(mTextView, lp);
	}
	class MyAsyncTask extends
			AsyncTask<String, Process, List<Country>> {
		@Override
		protected void onPreExecute() {
			// The dialog stays up until onPostExecute closes it, whether or not loading succeeded.
			showDialog(1, null, false);
			super.onPreExecute();
		}
		@Override
		protected List<Country> doInBackground(String... params) {
			try {
				//此处调用父类修饰符为protected的方法
				if(ImApplication.mCountrys!=null){
					// The cached list is the same object, so the sort below reorders
					// ImApplication's cache in place.
					mCountrys =ImApplication.mCountrys;
				}
				else {
					mCountrys =loay();
				}
				// Sorting has to come before the adapter is built, since section detection
				// compares each item only with the one before it and so needs each letter's
				// countries next to each other.
				Collections.sort(mCountrys,new CompareUtil(RegisterCountry.this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If loading throws, mCountrys may still be null, and onPostExecute then builds no
			// list.
			return mCountrys;
		}
		@Override
		protected void onPostExecute(List<Country> result) {
			cancelDialog(3);
			if (result == null) {
				super.onPostExecute(result);
				return;
			}
			// Allocated before the adapter because the adapter's constructor writes into it.
			sections = new String[mCountrys.size()];
			mAdapter = new CountryAdapter(RegisterCountry.this, result);
			mListView.setAdapter(mAdapter);
			super.onPostExecute(result);
		}
	}
	class CountryAdapter extends BaseAdapter {
		private List<Country> mCountrys;
		private Context mContext;
		private SharePreferencesUtil preferences;
		/**
		 * Walks the sorted list once, comparing each item's letter with the previous one and
		 * recording each change. For example, letters A, A, B give mHashMap {A→0, B→2} and
		 * sections [A, null, B].
		 */
		public CountryAdapter(Context context, List<Country> countrys) {
			this.mContext = context;
			this.mCountrys = countrys;
			preferences=new SharePreferencesUtil(context);
			//英文版本显示方法
			if(preferences.get("User_Language").equals("0")){
				for (int i = 0; i < mCountrys.size(); i++) {
					String currentStr = mCountrys.get(i).getEnglishAlpha(); //存放ABCD等字母
					// The single space stands for "no previous item", so row 0 opens a section
					// unless its own letter is a space.
					String previewStr = (i - 1) >= 0 ? mCountrys.get(i - 1).getEnglishAlpha() : " ";
					if (!previewStr.equals(currentStr)) { //进行比较排序，相对排序
						String name = mCountrys.get(i).getEnglishAlpha(); //将字母排好序
						mHashMap.put(name, i);//按顺序存入hashMap
						sections[i]=name;
					}
				}
			}
			else {
				for (int i = 0; i < mCountrys.size(); i++) {
					String currentStr = mCountrys.get(i).getChineseAlpha();
					String previewStr = (i - 1) >= 0 ? mCountrys.get(i - 1).getChineseAlpha() : " ";
					if (!previewStr.equals(currentStr)) { //进行比较排序，相对排序
						String name = mCountrys.get(i).getChineseAlpha(); //将字母排好序
						mHashMap.put(name, i);//按顺序存入hashMap
						sections[i]=name;
					}
				}
			}
		}
		@Override
		public int getCount() {
			return mCountrys.size();
		}
		@Override
		public Object getItem(int position) {
			return mCountrys.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and caches the child views only for a new row; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.itme_register_country, null);
				viewHolder = new ViewHolder();
				viewHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.noShow = (ImageView) convertView.findViewById(R.id.notshow_check);
				viewHolder.show = (ImageView) convertView.findViewById(R.id.show_check);
				viewHolder.code = (TextView) convertView.findViewById(R.id.code);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Both images are set on every call because a recycled row keeps whatever visibility
			// it had before.
			if (position == selectIndex) {//选中后显示勾选
				viewHolder.noShow.setVisibility(View.INVISIBLE);
				viewHolder.show.setVisibility(View.VISIBLE);
			} else {
				viewHolder.show.setVisibility(View.INVISIBLE);
				viewHolder.noShow.setVisibility(View.VISIBLE);
			}
			// "0" shows the English name, "1" ChineseJName and "2" ChineseFName, matching the
			// values RegisterLanguage stores.
			if(preferences.get("User_Language").equals("0")){
				viewHolder.name.setText(mCountrys.get(position).getEnglishName());
			}
			if(preferences.get("User_Language").equals("1")){
				viewHolder.name.setText(mCountrys.get(position).getChineseJName());
			}
			if(preferences.get("User_Language").equals("2")){
				viewHolder.name.setText(mCountrys.get(position).getChineseFName());
			}
			viewHolder.code.setText("+"+mCountrys.get(position).getCountryCode());
			//判断显示英文或中文首字母
			if(preferences.get("User_Language").equals("0")){
				String currentStr = mCountrys.get(position).getEnglishAlpha();//现在的名字
				String previewStr = (position - 1) >= 0 ? mCountrys.get(position - 1).getEnglishAlpha() : " ";//使两种类型不比较
				if (!previewStr.equals(currentStr)) {
					viewHolder.alpha.setVisibility(View.VISIBLE); //取消看不见的
					viewHolder.alpha.setText(currentStr);
				} else {
					viewHolder.alpha.setVisibility(View.GONE);//看不见取消
				}
			}
			else {
				String currentStr = mCountrys.get(position).getChineseAlpha();//现在的名字
				String previewStr = (position - 1) >= 0 ? mCountrys.get(position - 1).getChineseAlpha() : " ";//使两种类型不存在比较
				if (!previewStr.equals(currentStr)) {
					viewHolder.alpha.setVisibility(View.VISIBLE); //取消看不见的
					viewHolder.alpha.setText(currentStr);
				} else {
					viewHolder.alpha.setVisibility(View.GONE);//看不见取消
				}
			}
			return convertView;
		}
		private class ViewHolder {
			TextView alpha;
			TextView name;
			ImageView show;
			ImageView noShow;
			TextView code;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_country_exit:
			// Leaves without calling setResult, so a caller waiting for a result gets
			// RESULT_CANCELED.
			finishAcToRight();
			break;
		default:
			break;
		}
	}
}
