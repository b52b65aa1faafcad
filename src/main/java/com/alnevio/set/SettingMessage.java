/*
 * Displays the message settings layout and does nothing else.
 */
package com.alnevio.set;

import android.os.Bundle;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;

public class SettingMessage extends BaseActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.view_setting_message);
	}

}
