/*
 * Shows the payment-success screen, with text chosen by the type_space extra. On creation it
 * broadcasts several action strings and, for some types, refreshes the screen the flow began from.
 * Both clickable views simply finish the activity.
 */
package com.alnevio.wallet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.myspace.MySpace;
import com.alnevio.util.BaseActivity;

/**
 * 支付成功页面. type_space: 1 我的空间, 2/6 钱包, 3/7 社区推荐, 5 确认订单 (3/5/6 为充值)
 */
public class WalletPaySucceed extends BaseActivity implements View.OnClickListener {
	private int type_space;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_servebuy_succeed);
		if (Build.VERSION.SDK_INT >= 19)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// A missing extra gives -1, which shows the member-upgrade text and triggers no refresh.
		type_space = getIntent().getIntExtra("type_space", -1);
		TextView tv_walletpaysucceed_text = (TextView) findViewById(R.id.tv_walletpaysucceed_text);
		if (type_space == 3 || type_space == 5 || type_space == 6) {
			tv_walletpaysucceed_text.setText(R.string.NewCompleteVcChongzhi);
		} else {
			tv_walletpaysucceed_text.setText(R.string.NewCompleteVcshengjiVip);
		}
		findViewById(R.id.ll_walletpaysucceed_exit).setOnClickListener(this);
		findViewById(R.id.tv_walletpaysucceed_finish).setOnClickListener(this);
		// 发送广播 关闭充值、购买流程中的页面
		sendBroadcast(new Intent("WalletPayTwo"));
		sendBroadcast(new Intent("WalletPayPal"));
		sendBroadcast(new Intent("WalletGoogle"));
		sendBroadcast(new Intent("WalletAffirmIndent"));
		sendBroadcast(new Intent("WalletBuyMember"));
		sendBroadcast(new Intent("CommunityRecommend"));
		// 刷新发起页面的余额 / 会员信息
		try {
			// Only types 1, 2 and 6 refresh anything. Other types, 7 included, refresh nothing
			// here.
			if (type_space == 1) {
				MySpace.refreshSpaceActivity();
			} else if (type_space == 2 || type_space == 6) {
				Wallet.refreshActivity();
			}
		} catch (Exception e) {
			// 钱包页面未打开过 (从 WalletActivity 进入)
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The exit and finish views share this handler, so both leave the same way.
		finishAcToRight();
	}
}
