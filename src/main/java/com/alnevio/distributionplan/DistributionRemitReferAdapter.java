/*
 * Binds a list of RemitBean records to ListView rows, one row per bean showing its order, account,
 * time and money. getView reuses recycled rows through a ViewHolder kept in the row's tag, so the
 * findViewById lookups run only when a row is first inflated.
 */
package com.alnevio.distributionplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevio.R;
import com.alnevio.util.bean.RemitBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams") public class DistributionRemitReferAdapter extends BaseAdapter {

    private Context context;
    private List<RemitBean> remitBeans = new ArrayList<RemitBean>();
    private LayoutInflater inflater;

    public DistributionRemitReferAdapter(Context context,List<RemitBean> remitBeans) {
        super();
        this.context = context;
        // Keeps the caller's list reference, replacing the empty list from the field initializer,
        // so getCount and getView read that same list.
        this.remitBeans=remitBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return remitBeans.size();
    }
    @Override
    public Object getItem(int position) {
        return remitBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions: row 0 has id 0, row 1 has id 1.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            // Inflated with a null parent, which the class-level InflateParams suppression covers;
            // the holder is stored as the tag so later recycles skip the lookups.
            convertView = inflater.inflate(R.layout.view_income_remit_item,null);
            holder=new ViewHolder();
            holder.tv_remitrefer_streamnum=(TextView)convertView.findViewById(R.id.tv_remitrefer_streamnum);
            holder.tv_remitrefer_account=(TextView)convertView.findViewById(R.id.tv_remitrefer_account);
            holder.tv_remitrefer_time=(TextView)convertView.findViewById(R.id.tv_remitrefer_time);
            holder.tv_remitrefer_money=(TextView)convertView.findViewById(R.id.tv_remitrefer_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All four views are set on every call, including for recycled rows, so a reused row shows
        // only the text for its current position.
        holder.tv_remitrefer_streamnum.setText(remitBeans.get(position).getOrder());
        holder.tv_remitrefer_account.setText(remitBeans.get(position).getAccount());
        holder.tv_remitrefer_time.setText(remitBeans.get(position).getTime());
        holder.tv_remitrefer_money.setText(remitBeans.get(position).getMoney());
        return convertView;
    }



    public class ViewHolder {

        public TextView tv_remitrefer_streamnum;
        public TextView tv_remitrefer_account;
        public TextView tv_remitrefer_time;
        public TextView tv_remitrefer_money;

    }

}
