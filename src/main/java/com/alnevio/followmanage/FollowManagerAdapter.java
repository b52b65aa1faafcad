/*
 * Binds a list of FollowManageBean records to the rows of a ListView, one row per bean in list
 * order. getView reuses recycled rows through a ViewHolder kept as the row's tag. It fills the
 * text fields and starts asynchronous loading of a head image and a flag image. It then switches
 * panels on or off from the bean's state string, the account type given to the constructor and the
 * static mode. The image callbacks find their target row through mListView by matching view tags,
 * so the tags set in getView must stay in place until the image arrives, and row expansion is
 * driven by the public iIndex together with each bean's open flag.
 */
package com.alnevio.followmanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.dealcommunity.DealCommunityUsername;
import com.alnevio.util.AsyncImageLoader;
import com.alnevio.util.bean.FollowManageBean;
import com.alnevio.util.ui.AnimationUtil;

import java.util.List;

public class FollowManagerAdapter extends BaseAdapter {
    /**
     * Position of the selected row; -1 matches no position, so with it every row binds collapsed
     * and has its bean's open flag cleared.
     */
    public  int iIndex = -1;
    /**
     * Held by reference, not copied, so getCount and getItem see later changes to the caller's
     * list; the ListView itself only learns of them through notifyDataSetChanged.
     */
    private List<FollowManageBean> lists;
    private Context context;
    private AsyncImageLoader asyncImageLoader;  //调用异步加载图片系统类
    /**
     * Searched by tag inside the head image callback to find the row that still displays a given
     * path.
     */
    private ListView mListView;
    private int accountInfo; // 当前账号类型：模拟账号（1） 真实账号（2）
    private String path;
    /**
     * Static, so one value is shared by every adapter instance; 0 shows the modify-parameter
     * button on unopened rows when accountInfo is 2, 1 hides it, and any other value leaves it as
     * it was.
     */
    public static int mode = -1;



    /**
     * The context is later cast to Activity when a head is tapped, so it must be an Activity.
     */
    public FollowManagerAdapter(Context context, List<FollowManageBean> lists,int accountInfo,ListView listview) {
        this.context = context;
        this.lists = lists;
        this.accountInfo = accountInfo;
        mListView = listview;
        asyncImageLoader = new AsyncImageLoader();  //初始化对像
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is not tied to a bean and changes when the list is
        // reordered.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the ListView offers none to recycle; the holder then caches
        // the child lookups so reused rows skip findViewById, and inflating with a null parent
        // means the item layout's root layout parameters are not applied.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.view_followmanager_item,null);
            holder = new ViewHolder(convertView);
            holder.tv_followmanager_item_uname = (TextView) convertView.findViewById(R.id.tv_followmanager_item_uname);
            holder.tv_followmanager_item_commodity_name = (TextView) convertView.findViewById(R.id.tv_followmanager_item_commodity_name);
            holder.tv_followmanager_item_huolidianshu = (TextView) convertView.findViewById(R.id.tv_followmanager_item_huolidianshu);
            holder.tv_followmanager_item_weikaicang = (RelativeLayout) convertView.findViewById(R.id.tv_followmanager_item_weikaicang);
            holder.rl_followmanager_item_yikaicang = (RelativeLayout) convertView.findViewById(R.id.rl_followmanager_item_yikaicang);
            holder.tv_followmanager_item_huolijine = (TextView) convertView.findViewById(R.id.tv_followmanager_item_huolijine);
            holder.tv_followmanager_item_shangpin = (TextView) convertView.findViewById(R.id.tv_followmanager_item_shangpin);
            holder.tv_followmanager_item_gailv = (TextView) convertView.findViewById(R.id.tv_followmanager_item_gailv);
            holder.tv_followmanager_item_fengxian = (TextView) convertView.findViewById(R.id.tv_followmanager_item_fengxian);
            holder.tv_followmanager_item_jiaoyi = (TextView) convertView.findViewById(R.id.tv_followmanager_item_jiaoyi);
            holder.tv_followemanager_item_kuisun = (TextView) convertView.findViewById(R.id.tv_followemanager_item_kuisun);
            holder.rl_followmanager_item_yincnag = (LinearLayout) convertView.findViewById(R.id.rl_followmanager_item_yincnag);
            holder.tv_followmanager_item_xiugaicanshu = (TextView) convertView.findViewById(R.id.tv_followmanager_item_xiugaicanshu);
            holder.rl_followmanager_item_lijipincang = (RelativeLayout) convertView.findViewById(R.id.rl_followmanager_item_lijipincang);
            holder.rl_followmanager_item_meidanyunqu = (RelativeLayout) convertView.findViewById(R.id.rl_followmanager_item_meidanyunqu);
            holder.layout = (LinearLayout) convertView.findViewById(R. id. ll_followmanager_item_wenbin);
            holder.tv_follmanager_shixiao = (LinearLayout) convertView.findViewById(R.id.tv_follmanager_shixiao);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Every value below is re-read from the bean at this position on each bind, because a
        // recycled row still shows the previous bean's values.
        final FollowManageBean fmb = lists.get(position);
        final String headpath = fmb.getHead();
        final String countrypath = fmb.getCountry_img();
        final String unmae = fmb.getUname();
        String  commodity_name = fmb.getCommodity_name();
        String  stop_surplus_price = fmb.getSpread_profits();
        String  market_price_profits = fmb.getMarket_price_profits();
        String  next_win_number = fmb.getNext_win_number();
        String  Hand_count =  fmb.getHand_count();
        String  max_loss_money = fmb.getMax_loss_money();
        fmb.getSpread_profits();
        String  state = fmb.getState();
        String crsc = fmb.getCrsc();

        // getHeadView1 and getHeadView return two different views: the first only takes clicks,
        // the second only receives the loaded head image.
        ImageView imgHead1 = holder.getHeadView1();
        // The listener takes the bean from the clicked view's tag, which this line refreshes on
        // every bind.
        imgHead1.setTag(fmb);
        imgHead1.setOnClickListener(new View.OnClickListener() {   // 头像点击事件
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(context, DealCommunityUsername.class);
                // putExtra accepts the bean only because FollowManageBean is Serializable or
                // Parcelable; the extra type 1 travels with it.
                intent.putExtra("fmb",(FollowManageBean)v.getTag());
                intent.putExtra("type",1);
                context.startActivity(intent);
                // The cast throws ClassCastException unless the adapter was built with an Activity
                // context.
                AnimationUtil.AnimationPushToLeft((Activity) context);
            }
        });
        //头像异步加载
        ImageView imgHead = holder.getHeadView();
        // The path is set as the tag before loading starts, so a later callback finds this view
        // only if it still shows that path; if the row was recycled to another path meanwhile,
        // findViewWithTag returns no view for the old path, or another row that wants the same
        // image, and the stale image is not placed here.
        imgHead.setTag(headpath); //传入头像路径
        // A non-null return is used at once; on null the default head is shown and the callback is
        // left to set the image when it arrives.
        Drawable cachedImage = asyncImageLoader.loadDrawable(headpath, new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String headpath) {
                ImageView imageViewByTag = (ImageView)mListView.findViewWithTag(headpath);
                if (imageViewByTag != null) {
                    imageViewByTag.setImageDrawable(imageDrawable);
                }
            }
        });
        if (cachedImage == null) {
            imgHead.setImageResource(R.drawable.navigation_head);
        } else {
            imgHead.setImageDrawable(cachedImage);
        }
        //国旗异步加载
        ImageView imgFlag = holder.getFlagView();
        // Same tag-matching scheme as the head image. If a head path and a flag path were equal,
        // the head callback's findViewWithTag could return a flag view.
        imgFlag.setTag(countrypath); //传入国旗路径
        Drawable cachedImage1 = asyncImageLoader.loadDrawable(countrypath, new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String countrypath) {
                // Every visible child is scanned and only its flag view's tag is compared, so rows
                // scrolled out of view are not touched.
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    View flag = mListView.getChildAt(i).findViewById(R.id.iv_followmanager_item_flag);
                    // A null countrypath is skipped because equals is called on it.
                    if (flag != null && countrypath != null && countrypath.equals(flag.getTag())) {
                        ((ImageView) flag).setImageDrawable(imageDrawable);
                    }
                }
            }
        });
        if (cachedImage1 == null) {
            imgFlag.setImageResource(R.drawable.flag);
        } else {
            imgFlag.setImageDrawable(cachedImage1);
        }

        holder.tv_followmanager_item_uname.setText(unmae);  //用户名
        // Label and value are joined as label + ": " + value; if the resource reads "Goods" and
        // the commodity is "Gold", the text is "Goods: Gold".
        holder.tv_followmanager_item_commodity_name.setText(context.getResources().getString(R.string.XZSearchGoodsTextXZ) + ": " + commodity_name);  //商品名称

        holder.tv_followmanager_item_huolidianshu.setText(context.getResources().getString(R.string.UserCPipsText) + ": " +stop_surplus_price);   //获利点数
        holder.tv_followmanager_item_huolijine.setText(market_price_profits);  //获利金额
        holder.tv_followmanager_item_shangpin.setText(commodity_name);  //商品名称
        holder.tv_followmanager_item_gailv.setText(next_win_number); // 获奖可能性
        holder.tv_followmanager_item_fengxian.setText(crsc); //  风险得分
        holder.tv_followmanager_item_jiaoyi.setText(Hand_count); // 交易手数
        holder.tv_followemanager_item_kuisun.setText(max_loss_money);//最大亏损

        // state must not be null since equals is called on it; only "0", "1" and "4" are handled,
        // and for any other value every panel keeps the visibility the recycled row last had.
        if (state.equals("0")) {   // 未开仓
            holder.tv_follmanager_shixiao.setVisibility(View.GONE);
            holder.rl_followmanager_item_yincnag.setVisibility(View.VISIBLE); //  引擎数据显示
            holder.rl_followmanager_item_lijipincang.setVisibility(View.GONE); // 立即平仓隐藏
            holder.tv_followmanager_item_weikaicang.setVisibility(View.VISIBLE);  // 未开
            holder.rl_followmanager_item_yikaicang.setVisibility(View.GONE);  //  已开
            // Only accountInfo 1 and 2 are handled; other values leave the per-order panel and the
            // button unchanged.
            if(accountInfo == 1){ // 如果当前是模拟账号
                holder.rl_followmanager_item_meidanyunqu.setVisibility(View.GONE); // 每单云区隐藏
                holder.tv_followmanager_item_xiugaicanshu.setVisibility(View.GONE);// 修改参数按钮不显示

            }else if(accountInfo == 2){
                holder.rl_followmanager_item_meidanyunqu.setVisibility(View.VISIBLE);// 反之显示其所引用的布局
                // mode is read at bind time, so a change to it shows only on rows bound
                // afterwards.
                if(mode == 0){ // 修改参数按钮显示
                    holder.tv_followmanager_item_xiugaicanshu.setVisibility(View.VISIBLE);
                }else if(mode == 1){ // 修改参数按钮不显示
                    holder.tv_followmanager_item_xiugaicanshu.setVisibility(View.GONE);
                }
            }
        }else if(state.equals("1")){ // 已开仓
            holder.tv_follmanager_shixiao.setVisibility(View.GONE);
            holder.rl_followmanager_item_yincnag.setVisibility(View.GONE); //  引擎数据隐藏
            holder.rl_followmanager_item_lijipincang.setVisibility(View.VISIBLE); // 立即平仓显示
            holder.tv_followmanager_item_weikaicang.setVisibility(View.GONE);  // 未开
            holder.rl_followmanager_item_yikaicang.setVisibility(View.VISIBLE);  //  已开
            if(accountInfo == 1){ // 如果当前是模拟账号
                holder.rl_followmanager_item_meidanyunqu.setVisibility(View.GONE); // 模拟账号的每单云区隐藏
            }else{ holder.rl_followmanager_item_meidanyunqu.setVisibility(View.VISIBLE);} // 反之显示其所引用的布局
        } else if(state.equals("4")){
            holder.tv_follmanager_shixiao.setVisibility(View.VISIBLE);
            holder.rl_followmanager_item_yincnag.setVisibility(View.GONE); //  引擎数据隐藏
            holder.rl_followmanager_item_lijipincang.setVisibility(View.VISIBLE); // 立即平仓显示
            holder.tv_followmanager_item_weikaicang.setVisibility(View.GONE);  // 未开
            holder.rl_followmanager_item_yikaicang.setVisibility(View.VISIBLE);  //  已开
            if(accountInfo == 1){ // 如果当前是模拟账号
                holder.rl_followmanager_item_meidanyunqu.setVisibility(View.GONE); // 模拟账号的每单云区隐藏
            }else{ holder.rl_followmanager_item_meidanyunqu.setVisibility(View.VISIBLE);} // 反之显示其所引用的布局
        }

        // 只有选中的条目按其展开状态显示，其余条目收起
        if (position == iIndex) {
            // isOpen is honoured only for the selected row.
            if (fmb.isOpen()) {
                holder.layout.setVisibility(View.VISIBLE);
            } else {
                holder.layout.setVisibility(View.GONE);
            }
        } else {
            holder.layout.setVisibility(View.GONE);
            // Clearing the flag on the bean, not just hiding the view, makes a row that lost the
            // selection start closed when it is selected again; e.g. with iIndex 2, binding row 5
            // marks row 5's bean closed.
            fmb.setOpen(false);
        }
        return convertView;
    }



    /**
     * Holds the child views of one row; it is created once per inflated row and carried as the
     * row's tag. Most fields are filled eagerly in getView, while the two head views and the flag
     * view are found lazily by their getters.
     */
    private class ViewHolder{
        private ImageView iv_followmanager_item_head;// 头像
        private ImageView iv_followmanager_item_flag;// 国旗
        private TextView tv_followmanager_item_uname;//  用户名
        private TextView tv_followmanager_item_commodity_name; //  商品名字
        private RelativeLayout tv_followmanager_item_weikaicang; //  未开仓
        private RelativeLayout rl_followmanager_item_yikaicang; // 已开仓
        private TextView tv_followmanager_item_huolidianshu;// 获利点数
        private TextView tv_followmanager_item_huolijine;//获利金额
        private TextView tv_followmanager_item_shangpin; // 商品
        private TextView tv_followmanager_item_gailv; //获奖可能性
        private TextView tv_followmanager_item_fengxian;//风险得分
        private TextView tv_followmanager_item_jiaoyi;//交易手数
        private TextView tv_followemanager_item_kuisun; // 最大亏损
        private TextView tv_followmanager_item_xiugaicanshu; // 修改参数
        private RelativeLayout rl_followmanager_item_lijipincang; //立即平仓
        private RelativeLayout rl_followmanager_item_meidanyunqu; //每单云区
        private LinearLayout rl_followmanager_item_yincnag; //引擎参数
        private LinearLayout tv_follmanager_shixiao;//失效
        private LinearLayout layout;

        private View baseview;

        public ViewHolder(View convertview) {
            this.baseview = convertview;
        }

        /**
         * Each getter calls findViewById against baseview only on first use and returns the cached
         * view afterwards.
         */
        private ImageView getHeadView() {
            if(iv_followmanager_item_head == null){
                iv_followmanager_item_head = (ImageView) baseview.findViewById(R.id.iv_followmanager_item_head);//  头像
            }
            return iv_followmanager_item_head;
        }
        private ImageView iv_followmanager_item_head1;
        private ImageView getHeadView1() {
            if(iv_followmanager_item_head1 == null){
                iv_followmanager_item_head1 = (ImageView) baseview.findViewById(R.id.iv_followmanager_item_head1);//  头像
            }
            return iv_followmanager_item_head1;
        }

        private ImageView getFlagView() {
            if(iv_followmanager_item_flag == null){
                iv_followmanager_item_flag = (ImageView) baseview.findViewById(R.id.iv_followmanager_item_flag);//  国旗
            }
            return iv_followmanager_item_flag;
        }
    }
}
