/*
 * Shows the join-community recommendation layout and, on KitKat and later, a translucent status
 * bar. Its single button is wired to this activity's click listener.
 */
package com.alnevio.boundaccount;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;

/**
 * 加入社区推荐
 */
public class Bundingrecommend extends BaseActivity implements
		View.OnClickListener {

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_joincommunity_recommend);
		// The translucent status flag exists only from KitKat on, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);			
		}

		initViews();
	}

	private void initViews() {
		// The only view whose clicks are routed to onClick.
		findViewById(R.id.tv_joincommunity_recommend_into).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

}
