/*
 * Lists balance log entries from RechargeBean, showing the time, a title chosen from log_pay_type
 * and the amount with a leading plus sign. The list is display-only and handles no clicks.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnotia.sllawer.R;
import com.garnotia.sllawer.modals.RechargeBean;

import java.util.ArrayList;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * May be null, in which case getItemCount reports zero rows and nothing is bound.
     */
    private final ArrayList<RechargeBean> mData;

    public RechargeAdapter(Context context, ArrayList<RechargeBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_withdraw, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RechargeBean bean = mData.get(position);

        holder.time.setText(bean.log_time);
        // Only "1" selects the first title; every other value, including an empty string, selects
        // the second. log_pay_type must be non-null for equals to be called.
        holder.title.setText(bean.log_pay_type.equals("1") ? "充值-支付宝" : "提现-微信");
        // The amount is shown as given with a "+" in front, e.g. "50.00" becomes "+50.00".
        holder.money.setText("+"+bean.user_money);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView money;
        TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            money = (TextView) itemView.findViewById(R.id.money);
            time = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }
}
