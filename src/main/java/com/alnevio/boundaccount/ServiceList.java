package com.alnevio.boundaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;

import java.util.List;

/**
 * 服务器选择列表
 */
public class ServiceList extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Filled by BundingAccount before this screen opens.
	 */
	public static List<String> lists;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_bunding_servicelist);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		findViewById(R.id.ll_servicelist_exit).setOnClickListener(this);
		ListView mListView = (ListView) findViewById(R.id.lv_servicelist);
		mListView.setOnItemClickListener(this);
		// lists is static. While it is null no adapter is set, so the list stays empty and no row
		// can be clicked.
		if (lists != null) {
			mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.view_bunding_servicelist_item,
					R.id.tv_servicelist_item_name, lists));
		}
	}

	/**
	 * Returns the chosen server to the caller under the key "service".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent mIntent = new Intent();
		// position indexes lists directly. No header rows are added to this ListView, so positions
		// match the list.
		mIntent.putExtra("service", lists.get(position));
		setResult(Activity.RESULT_OK, mIntent);
		finishAcToRight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The exit area closes without setting a result, so the caller receives RESULT_CANCELED.
		case R.id.ll_servicelist_exit:
			finishAcToRight();
			break;
		}
	}
}
