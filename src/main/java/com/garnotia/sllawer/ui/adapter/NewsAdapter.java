/*
 * Binds NewsBean entries into item_news rows, showing title, abstract and time. The adapter keeps
 * a reference to the list passed in, so a caller that changes that list and then calls
 * notifyDataSetChanged sees the rows follow; HomePageFragment uses it this way.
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
import com.garnotia.sllawer.modals.NewsBean;
import com.garnotia.sllawer.ui.activity.NewsDetailActivity;

import java.util.ArrayList;

/**
 * News list adapter. A row tap opens NewsDetailActivity with the news id under "newId".
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    /**
     * startActivity is called on this context directly, so it should be an Activity context.
     */
    private final Context mContext;
    private ArrayList<NewsBean> mData;

    public NewsAdapter(Context context, ArrayList<NewsBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, final int position) {
        // item is captured as final so the click listener opens the entry bound at this moment,
        // not one shown after the holder is recycled; each bind replaces the holder's listener.
        final NewsBean item = mData.get(position);
        holder.title.setText(item.case_title);
        holder.summary.setText(item.case_abstract);
        holder.time.setText(item.time);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                // The "newId" key is shared with NewsOtherDataAdapter, so both lists open the
                // detail screen the same way.
                intent.putExtra("newId", item.id);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView summary;
        private TextView time;

        public NewsViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per holder, so binding only sets text.
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            summary = (TextView) itemView.findViewById(R.id.tvAbstract);
            time = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }
}
