/*
 * Shows a list of LawsBean entries, one R.layout.item_law row each, with the law title, issuing
 * department, release time and notes. Tapping a row starts LawDetailActivity with that entry's id
 * under the extra key "id".
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnotia.sllawer.R;
import com.garnotia.sllawer.modals.LawsBean;
import com.garnotia.sllawer.ui.activity.LawDetailActivity;
import com.garnotia.sllawer.utils.TimeUtil;

import java.util.ArrayList;

/**
 * Law list adapater
 */
public class LawAdapter extends RecyclerView.Adapter<LawAdapter.HelpViewHolder> {
    private final Context mContext;
    private ArrayList<LawsBean> mData;

    public LawAdapter(Context context, ArrayList<LawsBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HelpViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_law, parent, false));
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, final int position) {
        holder.title.setText(mData.get(position).law_title);
        holder.dep.setText("发布部门: " + mData.get(position).release_dep);
        // release_time goes through TimeUtil.transForLongDate before display; the raw field is not
        // shown.
        holder.time.setText("发布时间: " + TimeUtil.transForLongDate(mData.get(position).release_time));
        holder.notes.setText("题注: " + mData.get(position).law_notes);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time selects the entry, and only its id is put in
                // the intent.
                Intent intent = new Intent(mContext, LawDetailActivity.class);
                intent.putExtra("id", mData.get(position).id);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // mData must not be null: there is no null check here, and size() on a null list throws
        // NullPointerException.
        return mData.size();
    }

    class HelpViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView dep;
        private TextView notes;
        private TextView time;

        public HelpViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            dep = (TextView) itemView.findViewById(R.id.dep);
            notes = (TextView) itemView.findViewById(R.id.notes);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
