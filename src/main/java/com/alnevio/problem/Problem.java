/*
 * Builds the FAQ menu panel for a SlidingActivity host. It applies the user's stored language to
 * the app resources, inflates the question list into itself and listens for taps on its rows. The
 * exit row reopens the sliding pane, and each other row starts ProblemContent with an integer type
 * that ProblemContent maps to one FAQ page. The host reference is used by initialization, intent
 * creation and the exit action, so it must be set before initialize runs.
 */
package com.alnevio.problem;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.alnevio.R;
import com.alnevio.navigation.SlidingActivity;
import com.alnevio.navigation.SlidingMenuFragment;
import com.alnevio.util.SharePreferencesUtil;
import com.alnevio.util.ui.AnimationUtil;

import java.util.Locale;

/**
 * Problem --- FAQ 列表视图
 */
public class Problem extends RelativeLayout implements View.OnClickListener {

	/**
	 * 宿主 SlidingActivity
	 */
	private SlidingActivity slidingActivity;
	/**
	 * root view
	 */
	private View rootView;
	
	public Problem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize(context);
	}

	public Problem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * The superclass gets the activity's base context rather than the activity, so later
	 * getContext calls return a non-Activity context. The host is stored before initialize runs,
	 * which is why initialize receives null here.
	 */
	public Problem(SlidingActivity slidingActivity) {
		super(slidingActivity.getBaseContext());
		this.slidingActivity = slidingActivity;
		initialize(null);
	}

	/**
	 * init Problem view
	 */
	public void initialize(Context context) {
		// The XML constructors only get a host when the inflating context is itself a
		// SlidingActivity. The preferences helper, the inflation and the click handlers all read
		// this field.
		if (slidingActivity == null && context instanceof SlidingActivity) {
			slidingActivity = (SlidingActivity) context;
		}
		SlidingMenuFragment.refreshType = 9;
		SharePreferencesUtil shareUtil = new SharePreferencesUtil(slidingActivity);
		String languagrType = shareUtil.get("User_Language");
		/************* 切换语言 *************/
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Only "0", "1" and "2" change the locale, and any other stored value keeps the current
		// one. The update runs before inflation so that the layout's strings resolve in the chosen
		// language.
		if (languagrType.equals("0")) {
			config.locale = Locale.ENGLISH;
		} else if (languagrType.equals("1")) {
			config.locale = Locale.SIMPLIFIED_CHINESE;
		} else if (languagrType.equals("2")) {
			config.locale = Locale.TRADITIONAL_CHINESE;
		}
		resources.updateConfiguration(config, dm);
		/************* 切换语言 **************/
		rootView = inflate(slidingActivity.getBaseContext(),
				R.layout.view_common_question, this);
		findViewById(R.id.rl_question_exit).setOnClickListener(this);
		findViewById(R.id.rl_question_redian).setOnClickListener(this);
		findViewById(R.id.rl_question_zhifu).setOnClickListener(this);
		findViewById(R.id.rl_question_jiaru).setOnClickListener(this);
		findViewById(R.id.rl_question_gensui).setOnClickListener(this);
		findViewById(R.id.rl_question_shequ).setOnClickListener(this);
		findViewById(R.id.rl_question_fengxian).setOnClickListener(this);
		findViewById(R.id.rl_question_fenxiao).setOnClickListener(this);
		findViewById(R.id.rl_question_haichui).setOnClickListener(this);
	}

	private void intentNext(int type) {
		Intent intent = new Intent();
		intent = new Intent(slidingActivity, ProblemContent.class);
		intent.putExtra("type", type);
		// Android requires a new-task flag when an activity is started from a non-Activity
		// context, and getContext here may be a base context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
		AnimationUtil.AnimationPushToLeft(slidingActivity);
	}

	@Override
	public void onClick(View v) {
		// Each row's number must match a case in ProblemContent. For example, tapping
		// rl_question_zhifu sends 2, which loads /faqs/wallet there.
		switch (v.getId()) {
		// 滑动开关
		case R.id.rl_question_exit:
			slidingActivity.openPane();
			break;
		case R.id.rl_question_redian:// 热点问题
			intentNext(1);
			break;
		case R.id.rl_question_haichui:// 什么是Hitrader
			intentNext(8);
			break;
		case R.id.rl_question_gensui:// 如何跟随交易
			intentNext(4);
			break;
		case R.id.rl_question_fengxian:// 进入策略交易的风险
			intentNext(6);
			break;
		case R.id.rl_question_jiaru:// 加入交易员
			intentNext(3);
			break;
		case R.id.rl_question_shequ:// 费用收取
			intentNext(5);
			break;
		case R.id.rl_question_zhifu:// 支付与充值
			intentNext(2);
			break;
		case R.id.rl_question_fenxiao:// 分销
			intentNext(7);
			break;
		default:
			break;
		}
	}
}
