/*
 * Binds gold records into a RecyclerView, one item_gold row per GoldBean, copying the bean's time,
 * text and gold fields into three TextViews that each holder finds once.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnotia.sllawer.R;
import com.garnotia.sllawer.modals.GoldBean;

import java.util.ArrayList;

public class GoldAdapter extends RecyclerView.Adapter<GoldAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Held by reference; a null list gives zero items, but a non-null list must stay in step with
     * the notify calls its owner makes.
     */
    private final ArrayList<GoldBean> mData;

    public GoldAdapter(Context context, ArrayList<GoldBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take the RecyclerView's layout
        // params without being added twice.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_gold, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GoldBean bean = mData.get(position);
        holder.time.setText(bean.time);
        holder.title.setText(bean.text);
        holder.money.setText(bean.gold);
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
