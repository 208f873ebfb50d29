/*
 * Binds NewsDetailBean.OtherData entries into item_news rows with title and abstract only, and
 * starts NewsDetailActivity with the entry's id under the same "newId" key as NewsAdapter. It
 * keeps a reference to the list passed in, so the owner fills that list and then notifies the
 * adapter.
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
import com.garnotia.sllawer.modals.NewsDetailBean;
import com.garnotia.sllawer.ui.activity.NewsDetailActivity;

import java.util.ArrayList;

/**
 * Related-news list under a news article. Rows reuse item_news without the time line; a tap
 * opens NewsDetailActivity for that entry.
 */
public class NewsOtherDataAdapter extends RecyclerView.Adapter<NewsOtherDataAdapter.OtherViewHolder> {
    private final Context mContext;
    private ArrayList<NewsDetailBean.OtherData> mData;

    public NewsOtherDataAdapter(Context context, ArrayList<NewsDetailBean.OtherData> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public OtherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtherViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(OtherViewHolder holder, final int position) {
        final NewsDetailBean.OtherData item = mData.get(position);
        holder.title.setText(item.case_title);
        holder.summary.setText(item.case_abstract);
        // The listener is set on every bind and captures the final item, so a recycled row always
        // opens the entry it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("newId", item.id);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so after changing the list the owner has
        // to notify the adapter.
        return mData.size();
    }

    class OtherViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView summary;

        public OtherViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            summary = (TextView) itemView.findViewById(R.id.tvAbstract);
            // The time view is hidden once, when the holder is created. Binding never touches it,
            // so it stays GONE for the row's whole lifetime.
            itemView.findViewById(R.id.tvTime).setVisibility(View.GONE);
        }
    }
}
