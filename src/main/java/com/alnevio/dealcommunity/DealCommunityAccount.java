package com.alnevio.dealcommunity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;

import java.util.List;
import java.util.Map;

/**
 * 交易者空间 -- 统计数据 (key/value 列表)
 */
public class DealCommunityAccount extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled by DealCommunityUsername before this screen opens; each map holds "key" and "value".
	 */
	public static List<Map<String, String>> lists;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_tradespace_statistics);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		findViewById(R.id.ll_tradespace_statistics_exit).setOnClickListener(this);
		// lists is static, and while it is null the list has no adapter. Each map's "key" and
		// "value" fill the key and value text views of one row, in that order.
		if (lists != null) {
			((ListView) findViewById(R.id.lv_tradespace_statistics)).setAdapter(new SimpleAdapter(this, lists,
					R.layout.view_tradespace_statistics_item, new String[] { "key", "value" },
					new int[] { R.id.tv_statistics_item_key, R.id.tv_statistics_item_value }));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The exit area is the only view given this listener here.
		case R.id.ll_tradespace_statistics_exit:
			finishAcToRight();
			break;
		}
	}
}
