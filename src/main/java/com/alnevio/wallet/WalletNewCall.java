/*
 * Shows four tappable text views and an exit control; onCreate sets the layout and status-bar
 * flag, then initView attaches this activity as the click listener for all five views.
 */
package com.alnevio.wallet;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevio.R;
import com.alnevio.util.BaseActivity;

/**
 * 新型call界面，查看各种类型的“call”
 */
public class WalletNewCall extends BaseActivity implements View.OnClickListener {

	private TextView tv_newcall_one,tv_newcall_two,tv_newcall_three,tv_newcall_four;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_newtypeofcall);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        Window window = WalletNewCall.this.getWindow();
	        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    }	
		
		this.initView();
		
	}

	private void initView() {
		//退出
		this.findViewById(R.id.ll_newtypeofcall_exit).setOnClickListener(this);
		//四种call值
		tv_newcall_one=(TextView)findViewById(R.id.tv_newcall_one);
		tv_newcall_two=(TextView)findViewById(R.id.tv_newcall_two);
		tv_newcall_three=(TextView)findViewById(R.id.tv_newcall_three);
		tv_newcall_four=(TextView)findViewById(R.id.tv_newcall_four);
		tv_newcall_one.setOnClickListener(this);
		tv_newcall_two.setOnClickListener(this);
		tv_newcall_three.setOnClickListener(this);
		tv_newcall_four.setOnClickListener(this);
		
	}

	/**
	 * The exit control closes the screen with a rightward transition, and only the first text view
	 * gives feedback, a toast reading "1"; taps on the other three reach default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_newtypeofcall_exit:
			//退出
			finishAcToRight();
			break;
		case R.id.tv_newcall_one:
			Toast.makeText(WalletNewCall.this, "1", 2).show();
			
			break;

		default:
			break;
		}
	}

}
