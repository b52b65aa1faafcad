/*
 * Confirms a successful binding and shows the newly bound address, which arrives as the
 * "updateaccount" extra. On creation it sends four broadcast actions. Screens registered for those
 * actions can react to them; AccountManageBinding finishes itself when it receives its action. The
 * confirm button calls ProbabilitySearch.skipto(10) and then closes this screen.
 */
package com.alnevio.accountmanage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.probabilityseach.ProbabilitySearch;
import com.alnevio.util.BaseActivity;

/*
 * 绑定账号成功界面
 */
@SuppressLint("InlinedApi")
public class AccountManageBindingSuccess extends BaseActivity  implements View.OnClickListener{

	private String updateaccount;
	private TextView tv_accountmanager_bindingsuccess,tv_accountmanager_bindingaccount;
	private Intent intent;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_accountmanager_finish);
		intent=getIntent();
		bundle=intent.getExtras();
		// The extra is set by AccountManageBinding when the server returns status 0.
		updateaccount=bundle.getString("updateaccount");
		init();
		
	}
	private void init() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);			
		}
		// The four broadcasts are sent once, when the screen is created.
		sendBroadcast(new Intent("AccountManage"));
		sendBroadcast(new Intent("AccountManageAlter"));
		sendBroadcast(new Intent("AccountManageAutoCode"));
		sendBroadcast(new Intent("AccountManageBinding"));
		tv_accountmanager_bindingsuccess=(TextView) findViewById(R.id.tv_accountmanager_bindingsuccess);
		tv_accountmanager_bindingaccount=(TextView) findViewById(R.id.tv_accountmanager_bindingaccount);
		tv_accountmanager_bindingsuccess.setOnClickListener(this);
		// Displays the address that was just bound.
		tv_accountmanager_bindingaccount.setText(updateaccount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_accountmanager_bindingsuccess:
			// Runs before this screen finishes.
			ProbabilitySearch.skipto(10);
			finishAcToRight();
			break;

		default:
			break;
		}
	}

}
