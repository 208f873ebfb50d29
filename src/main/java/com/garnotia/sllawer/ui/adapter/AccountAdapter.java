/*
 * Shows account detail entries in a RecyclerView, one item_withdraw row per bean, and binds each
 * row's date, remark and money text from the bean at that position.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnotia.sllawer.R;
import com.garnotia.sllawer.ui.activity.AccountDetailListBean;

import java.util.ArrayList;

public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * The list is held by reference, so the caller changes it and then notifies the adapter; a
     * null list counts as empty in getItemCount.
     */
    private final ArrayList<AccountDetailListBean> mData;

    public AccountAdapter(Context context, ArrayList<AccountDetailListBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the RecyclerView's layout
        // params without adding it to the parent here.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_withdraw, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AccountDetailListBean bean = mData.get(position);
        holder.time.setText(bean.date);
        holder.title.setText(bean.remark);
        holder.money.setText(bean.money);
    }


    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, money, time;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            money = (TextView) itemView.findViewById(R.id.money);
            time = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }
}
