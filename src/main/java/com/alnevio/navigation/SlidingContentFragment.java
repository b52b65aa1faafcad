/*
 * Acts as the content pane of the sliding screen. onCreateView applies the stored language to the
 * resources, inflates a container and fills it with the message-center view or the
 * ProbabilitySearch view, depending on the type string passed in by SlidingActivity. setContent
 * lets SlidingActivity swap the single child later.
 */
package com.alnevio.navigation;

import android.app.Fragment;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnevio.R;
import com.alnevio.messagecenter.MessageCenter;
import com.alnevio.probabilityseach.ProbabilitySearch;
import com.alnevio.util.GlobalStatus;
import com.alnevio.util.ImApplication;
import com.alnevio.util.SharePreferencesUtil;

import java.util.Locale;

/**
 * SlidingContentFragment 侧边整体排版界面的右侧内容界面的容器
 */
public class SlidingContentFragment extends Fragment {

	public SlidingActivity getSlidingActivity() {
		return slidingActivity;
	}

	private SlidingActivity slidingActivity;

	private String type;

	public SlidingContentFragment(SlidingActivity slidingActivity, String type) {
		this.slidingActivity = slidingActivity;
		this.type = type;
	}

	/**
	 * With this constructor, slidingActivity and type stay null, so the type check in onCreateView
	 * throws inside its try and the container stays empty.
	 */
	public SlidingContentFragment() {

	}

	private View view;
	private ImageView imageViewMenuSwitcher;
	// 被替换的中间
	private ViewGroup contentLayout;

	// 这是返回的总控件值，里面的内容等着被填充
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// 获取保存的语言类型
		String languagrType = new SharePreferencesUtil(ImApplication.context).get("User_Language");
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// "0" selects English, "1" Simplified Chinese and "2" Traditional Chinese; any other value
		// leaves the current locale unchanged.
		if(languagrType.equals("0")){
			configuration.locale = Locale.ENGLISH;
		}else if(languagrType.equals("1")){
			configuration.locale = Locale.SIMPLIFIED_CHINESE;
		}else if(languagrType.equals("2")){
			configuration.locale = Locale.TRADITIONAL_CHINESE;
		}
		resources.updateConfiguration(configuration, dm);
		view = inflater.inflate(R.layout.widget_sliding_content_fragment,
				container, false);
		// 初始化界面实例
		imageViewMenuSwitcher = (ImageView) view
				.findViewById(R.id.content_title_image_leftone);
		contentLayout = (ViewGroup) view.findViewById(R.id.content_frame);
		// Only the strings "messageCenter" and "null" fill the container; any other type leaves it
		// empty, and inflation errors are printed while the empty view is still returned.
		try {
			// 区分消息中心和主页面
			if (type.equals("messageCenter")) {
				setContent(GlobalStatus.inflateView(MessageCenter.class,
						slidingActivity,
						Integer.valueOf(R.layout.view_message_centre)));
			} else if (type.equals("null")) {
				setContent(GlobalStatus.inflateView(ProbabilitySearch.class,
						slidingActivity,
						Integer.valueOf(R.layout.view_probabilityseek)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Works only after onCreateView has assigned contentLayout; each call removes the previous
	 * child, so the area holds exactly one view.
	 */
	public void setContent(View view) {
		contentLayout.removeAllViews();
		contentLayout.addView(view);
	}

}
