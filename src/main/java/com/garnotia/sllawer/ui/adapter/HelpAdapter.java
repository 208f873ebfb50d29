/*
 * Lists help questions in a RecyclerView, showing each question's problem_text. A tap opens
 * HelpDetailActivity and passes that question's problem_id under the "id" extra. Each bind
 * replaces the row's click listener, so a recycled row launches the question it now shows.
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
import com.garnotia.sllawer.modals.HelpBean;
import com.garnotia.sllawer.ui.activity.HelpDetailActivity;

import java.util.ArrayList;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {
    private final Context mContext;
    private ArrayList<HelpBean> mData;

    public HelpAdapter(Context context, ArrayList<HelpBean> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HelpViewHolder(LayoutInflater.from(mContext).inflate(R.layout.iten_question, parent, false));
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, final int position) {
        holder.textView.setText(mData.get(position).problem_text);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HelpDetailActivity.class);
                // The id is read from mData when the tap happens, using the position captured at
                // bind time.
                intent.putExtra("id", mData.get(position).problem_id);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows, so onBindViewHolder is never reached with it.
        return mData == null ? 0 : mData.size();
    }

    class HelpViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public HelpViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.question);
        }
    }
}
