/*
 * Binds income records to rows of view_income_list_item for the income list screen. The
 * constructor keeps the caller's list itself, so records the activity adds appear once it calls
 * notifyDataSetChanged. It also loads the localized labels into static fields. getView reuses rows
 * through ViewHolder and builds the pay-type line from the record's type code and, for packages,
 * its pack code. It then fills in the nickname, the formatted time, the income and the avatar.
 */
package com.alnevio.distributionplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.FileUtil;
import com.alnevio.util.ImageViewSetBitmap;
import com.alnevio.util.StringDataFormat;
import com.alnevio.util.bean.InComeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收入列表
 *
 */
public class DistributionIncomeListAdapter  extends BaseAdapter {
	
	private List<InComeBean> inComeBeans = new ArrayList<InComeBean>();
	private LayoutInflater inflater;
	/**
	 * These are static, so each new adapter overwrites them with strings from its own context.
	 */
	private static String FOLLOW;		//跟单
	private static String news;			//消息
	private static String SVIP;			//svip
	private static String YEAR;			//年付
	private static String MONTH;		//月付
	private static String ONE;			//单
	
	/**
	 * These are values of the record's type field; TYPE_FOLLOW and TYPE_MEAL are compared only
	 * against type.
	 */
	final static int TYPE_FOLLOW = 4;	//跟单
	final static int TYPE_MEAL = 3;		//套餐
	/**
	 * These are values of the pack field and are checked only inside the TYPE_MEAL branch, so
	 * sharing the numbers 3 and 4 with the type constants causes no clash.
	 */
	final static int TYPE_SVIP_MONTH = 2;	//svip 月付
	final static int TYPE_SVIP_YEAR = 3;	//svip 年付
	final static int TYPE_NEWS_MONTH = 4;	//消息 月付
	final static int TYPE_NEWS_YEAR = 5;	//消息 年付
	
	/**
	 * Every getView call reuses these scratch fields, so they hold only the codes of the last row
	 * drawn.
	 */
	private int type;
	private int pack;

	public DistributionIncomeListAdapter(Context context, List<InComeBean> inComeBeans) {
		this.inComeBeans = inComeBeans;
		inflater = LayoutInflater.from(context);
		FOLLOW = context.getResources().getString(R.string.oddsFollowBtnTitle);
		news = context.getResources().getString(R.string.DisNewCallTitletext);
		SVIP = context.getResources().getString(R.string.Premiummember);
		YEAR = context.getResources().getString(R.string.class_year);
		MONTH = context.getResources().getString(R.string.class_month);
		ONE = context.getResources().getString(R.string.class_dan);
	}

	@Override
	public int getCount() {
		return inComeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return inComeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so a row's id changes when records are inserted ahead of it.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once, when a row is first inflated; recycled rows take the
		// holder back from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_income_list_item, null);
			holder = new ViewHolder();
			
			holder.iv_incomelist_head = (ImageView) convertView.findViewById(R.id.iv_incomelist_head);
			holder.tv_incomelist_nickname = (TextView) convertView.findViewById(R.id.tv_incomelist_nickname);
			holder.tv_incomelist_paytype = (TextView) convertView.findViewById(R.id.tv_incomelist_paytype);
			holder.tv_incomelist_price = (TextView) convertView.findViewById(R.id.tv_incomelist_price);
			holder.tv_incomelist_time = (TextView) convertView.findViewById(R.id.tv_incomelist_time);
			holder.tv_incomelist_paymoney = (TextView) convertView.findViewById(R.id.tv_incomelist_paymoney);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The type must be a decimal integer string, because Integer.valueOf throws
		// NumberFormatException otherwise; the same holds for pack below.
		type = Integer.valueOf(inComeBeans.get(position).getType());
		switch (type) {
		case TYPE_FOLLOW:
			// For example, price 10 and qty 3 produce FOLLOW + ": ＄10" + ONE + "×3".
			holder.tv_incomelist_paytype.setText(FOLLOW + ": ＄" + inComeBeans.get(position).getPrice() + ONE + "×" + inComeBeans.get(position).getQty());	//类型和单价
			break;
		case TYPE_MEAL:
			pack = Integer.valueOf(inComeBeans.get(position).getPack());
			// Inside a package, the pack code chooses the product label (SVIP or news) and the
			// period label (MONTH or YEAR); other codes set no text.
			switch (pack) {
			case TYPE_SVIP_MONTH:
				holder.tv_incomelist_paytype.setText(SVIP + ": ＄" + inComeBeans.get(position).getPrice() + MONTH + "×" + inComeBeans.get(position).getQty());	//类型和单价
				break;
			case TYPE_SVIP_YEAR:
				holder.tv_incomelist_paytype.setText(SVIP + ": ＄" + inComeBeans.get(position).getPrice() + YEAR + "×" + inComeBeans.get(position).getQty());	//类型和单价
				break;
			case TYPE_NEWS_MONTH:
				holder.tv_incomelist_paytype.setText(news + ": ＄" + inComeBeans.get(position).getPrice() + MONTH + "×" + inComeBeans.get(position).getQty());	//类型和单价
				break;
			case TYPE_NEWS_YEAR:
				holder.tv_incomelist_paytype.setText(news + ": ＄" + inComeBeans.get(position).getPrice() + YEAR + "×" + inComeBeans.get(position).getQty());	//类型和单价
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		
		
		holder.tv_incomelist_nickname.setText(inComeBeans.get(position).getNick_name());			//用户名
		
		// A new formatter is made for each row, and the time shown is whatever getTimeForMinute
		// returns for create_time.
		StringDataFormat dataFormat = new StringDataFormat();
		holder.tv_incomelist_time.setText(dataFormat.getTimeForMinute(inComeBeans.get(position).getCreate_time()));	//时间
		holder.tv_incomelist_paymoney.setText(inComeBeans.get(position).getIncome());				//金额
		String headPath = inComeBeans.get(position).getHead();
		// Loads the avatar from the URL the list activity built, passing navigation_head for both
		// drawable arguments and FileUtil.USER_HEAD as the last argument.
		ImageViewSetBitmap.getBitmap(headPath, R.drawable.navigation_head, R.drawable.navigation_head, holder.iv_incomelist_head, FileUtil.USER_HEAD);	
		return convertView;
	}
	
	/**
	 * Holds a row's child views so that findViewById runs only once for each inflated row.
	 */
	public class ViewHolder {
		public ImageView iv_incomelist_head;			//头像
		public TextView tv_incomelist_nickname;		//用户名
		public TextView tv_incomelist_paytype;			//支付类型
		public TextView tv_incomelist_price;			//价格
		public TextView tv_incomelist_time;			//时间
		public TextView tv_incomelist_paymoney;		//收入金额
	}
}
