/*
 * Shows a list of income records handed in by the launching activity as a JSON string under the
 * "json" extra. onCreate reads the extra, init binds the views and attaches an adapter over an
 * empty list, and setData then parses the string. setData uses changeView to pick between the
 * empty view and the list, fills one bean per record and notifies the adapter. The adapter wraps
 * the same incomeList instance, so rows show only after notifyDataSetChanged. The exit button
 * leaves through finishAcToRight.
 */
package com.alnevio.distributionplan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;
import com.alnevio.util.bean.InComeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 非交易收入列表
 *
 */
public class DistributionIncomeList extends BaseActivity implements View.OnClickListener {
	
	private Intent intent;
	private Bundle bundle;
	private String bundleStr;
	
	private LinearLayout ll_distributionincomelist_exit;
	private ListView lv_income_list;
	
	private JSONObject jsonObject;
	private JSONArray dataArray;
	private JSONObject arrayjson;
	private List<InComeBean> incomeList;
	private InComeBean inComeBean;
	private DistributionIncomeListAdapter adapter;
	private RelativeLayout rl_income_nolist;			//空数据
	private LinearLayout ll_income_list;			//正常列表
	private String head;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_income_list);
		
		intent = getIntent();
		bundle = intent.getExtras();
		// The activity must be started with extras holding a "json" string, and init must run
		// before setData because setData fills the list the adapter already wraps.
		bundleStr = bundle.getString("json");
		init();
		setData(bundleStr);
	}
	
	@SuppressLint("InlinedApi")
	private void init() {
		if (Build.VERSION.SDK_INT >= 19) {
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		ll_distributionincomelist_exit = (LinearLayout) findViewById(R.id.ll_distributionincomelist_exit);
		lv_income_list = (ListView) findViewById(R.id.lv_income_list);
		rl_income_nolist = (RelativeLayout) findViewById(R.id.rl_income_nolist);
		ll_income_list = (LinearLayout) findViewById(R.id.ll_income_list);
		
		ll_distributionincomelist_exit.setOnClickListener(this);
		
		// Both containers stay hidden until setData learns the array length, so if parsing fails
		// before that the screen shows neither.
		ll_income_list.setVisibility(View.GONE);
		rl_income_nolist.setVisibility(View.GONE);
		
		incomeList = new ArrayList<InComeBean>();
		adapter = new DistributionIncomeListAdapter(this, incomeList);
		lv_income_list.setAdapter(adapter);
	}

	private void setData(String jsonStr) {
		try {
			jsonObject = new JSONObject(jsonStr);
			if (jsonObject.has("data")) {
				dataArray = jsonObject.getJSONArray("data");
				// The length alone decides the layout: 0 shows the empty view and any other count
				// shows the list.
				changeView(dataArray.length());
			}
			for (int i = 0; i < dataArray.length(); i++) {
				arrayjson = dataArray.getJSONObject(i);
				// The record's head value is a file name; joining it to a fixed base address gives
				// the avatar URL the adapter loads.
				head = "http://res.sample-site.example/head/mobile/" + arrayjson.getString("head");
				inComeBean = new InComeBean();
				// Each field is read with getString, which throws when a key is absent; that jumps
				// to the catch and skips the remaining records.
				inComeBean.setNick_name(arrayjson.getString("nick_name"));
				inComeBean.setHead(head);
				inComeBean.setCreate_time(arrayjson.getString("create_time"));
				inComeBean.setType(arrayjson.getString("type"));
				inComeBean.setPay_money(arrayjson.getString("pay_money"));
				inComeBean.setQty(arrayjson.getString("qty"));
				inComeBean.setIncome(arrayjson.getString("income"));
				inComeBean.setPack(arrayjson.getString("pack"));
				inComeBean.setPrice(arrayjson.getString("price"));
				incomeList.add(inComeBean);
			}
			adapter.notifyDataSetChanged();
		}catch (Exception e) {
			Log.e("Exception", e.toString());
			e.printStackTrace();
		}
	}

	private void changeView(int length) {
		if (length == 0) {
			rl_income_nolist.setVisibility(View.VISIBLE);
			ll_income_list.setVisibility(View.GONE);
		}else {
			rl_income_nolist.setVisibility(View.GONE);
			ll_income_list.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_distributionincomelist_exit:
			finishAcToRight();
			break;
		default:
			break;
		}
	}
}
