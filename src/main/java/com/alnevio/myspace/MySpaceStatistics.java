package com.alnevio.myspace;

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
 * 我的空间 -- 统计数据 (key/value 列表), 并进入历史走势、交易策略
 */
public class MySpaceStatistics extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled by MySpace before this screen opens; each map holds "key" and "value".
	 */
	public static List<Map<String, String>> lists;
	private int simulate;
	private String trade_strategy;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_tradespace_statistics);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		// -1 when the caller passes no simulate flag. It goes on to MySpaceHistory unchanged.
		simulate = getIntent().getIntExtra("simulate", -1);
		trade_strategy = getIntent().getStringExtra("trade_strategy");
		findViewById(R.id.ll_tradespace_statistics_exit).setOnClickListener(this);
		// This screen shares its layout with the community statistics screen. The history button
		// is shown only here, and the strategy button only when a strategy is given.
		findViewById(R.id.tv_tradespace_statistics_history).setVisibility(View.VISIBLE);
		findViewById(R.id.tv_tradespace_statistics_history).setOnClickListener(this);
		// 只有真实账户的资料里有交易策略
		if (trade_strategy != null) {
			findViewById(R.id.tv_tradespace_statistics_strategy).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_tradespace_statistics_strategy).setOnClickListener(this);
		}
		// lists is static. While it is null the list has no adapter and stays empty.
		if (lists != null) {
			((ListView) findViewById(R.id.lv_tradespace_statistics)).setAdapter(new SimpleAdapter(this, lists,
					R.layout.view_tradespace_statistics_item, new String[] { "key", "value" },
					new int[] { R.id.tv_statistics_item_key, R.id.tv_statistics_item_value }));
		}
	}

	@Override
	public void onClick(View v) {
		// A fresh bundle per click. Each case puts only the key its target screen reads.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.ll_tradespace_statistics_exit:
			finishAcToRight();
			break;
		case R.id.tv_tradespace_statistics_history:
			bundle.putInt("simulate", simulate);
			startAcToLeft(MySpaceHistory.class, bundle);
			break;
		case R.id.tv_tradespace_statistics_strategy:
			bundle.putString("trade_strategy", trade_strategy);
			startAcToLeft(MySpaceGame.class, bundle);
			break;
		}
	}
}
