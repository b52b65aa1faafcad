/*
 * Confirms a verified phone number: it shows the national code and number from the intent extras.
 * During setup it broadcasts "phone_1" and "phone_2", and "phone_2" closes PhoneCodeChecking. The
 * done button refreshes Setting and finishes, while exit finishes with a right-hand transition.
 */
package com.alnevio.set;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;

public class PhoneCodeSucceed extends BaseActivity implements View.OnClickListener {

	private TextView mPhoneNumber;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_setting_checkingphone_succeed);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initViews();
	}

	private void initViews() {
		this.findViewById(R.id.ll_seetinginfophonecodethree_exit)
				.setOnClickListener(this);
		this.findViewById(R.id.tv_seetinginfophonecodethree_succeed)
				.setOnClickListener(this);
		mPhoneNumber = (TextView) this
				.findViewById(R.id.tv_seetinginfophonecodethree_phonenum);
		Bundle bundle = getIntent().getExtras();
		String tel = bundle.getString("tel");
		String national = bundle.getString("national");

		mPhoneNumber.setText(national + " " + tel);
		// Sent from initViews, so only when this screen is created and not on later resumes.
		sendBroadcast(new Intent("phone_1"));
		sendBroadcast(new Intent("phone_2"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_seetinginfophonecodethree_exit:
			finishAcToRight();
			break;
		case R.id.tv_seetinginfophonecodethree_succeed:
			Setting.refreshSetting();
			finish();
			break;
		}

	}
}
