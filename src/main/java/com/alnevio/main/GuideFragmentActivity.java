package com.alnevio.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.util.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 首次启动的介绍页面: GuideFrangmentTwo / GuideFrangmentThree 翻页, 最后一页进入主界面
 */
public class GuideFragmentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created once per activity. FragmentPagerAdapter looks pages up by position, so array order
	 * is page order and the last entry is the page with the enter button.
	 */
	private Fragment[] fragments = { new GuideFrangmentTwo(), new GuideFrangmentThree() };
	private View tv_main_guide_enter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_main_guide_activity);
		tv_main_guide_enter = findViewById(R.id.tv_main_guide_enter);
		tv_main_guide_enter.setOnClickListener(this);
		ViewPager vp_main_guide = (ViewPager) findViewById(R.id.vp_main_guide);
		vp_main_guide.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		// onPageSelected is not called for the first page shown, so the button's starting
		// visibility comes from the layout.
		vp_main_guide.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 最后一页显示"进入"按钮
				tv_main_guide_enter.setVisibility(position == fragments.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 记录已看过介绍, 以后启动直接进入主界面 (MainActivity 读取 FirstEnter)
		Map<String, String> map = new HashMap<String, String>();
		map.put("FirstEnter", "false");
		// Saved before leaving, so the guide is skipped on later launches.
		preferencesUtil.add(map);
		Bundle bundle = new Bundle();
		// enterType is the string "null", not a null value.
		bundle.putString("enterType", "null");
		startAcToLeft(SlidingActivity.class, bundle);
		finish();
	}
}
