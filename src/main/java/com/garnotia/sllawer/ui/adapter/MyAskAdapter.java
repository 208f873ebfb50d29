/*
 * Lists OnlineAskTotalMyBean questions, one item_online_ask_p row each, with the question text and
 * a red dot while unread. When answers exist, the row also shows the first reply's lawyer photo,
 * name, text and adoption badge. Rows without replies hide the answer block and show a no-answer
 * tip instead. A tap hides the dot and opens OnlineAskPDetailActivity with the question id and
 * text passed as strings.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnotia.sllawer.R;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.modals.OnlineAskTotalMyBean;
import com.garnotia.sllawer.ui.activity.OnlineAskPDetailActivity;

import java.util.ArrayList;

/**
 * My ask adapter
 */
public class MyAskAdapter extends RecyclerView.Adapter<MyAskAdapter.HelpViewHolder> {
    private final Context mContext;
    private ArrayList<OnlineAskTotalMyBean> mData;

    public MyAskAdapter(Context context, ArrayList<OnlineAskTotalMyBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HelpViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_online_ask_p, parent, false));
    }

    @Override
    public void onBindViewHolder(final HelpViewHolder holder, final int position) {
        final OnlineAskTotalMyBean item = mData.get(position);
        // Only the first reply is shown, and a null or empty reply list takes the else branch.
        // Both branches set both views, because a recycled holder may still carry the other state.
        if (item.getReply() != null && item.getReply().size() > 0) {
            OnlineAskTotalMyBean.ApplyBean ab = item.getReply().get(0);
            holder.noAnswerTip.setVisibility(View.GONE);
            holder.llHasData.setVisibility(View.VISIBLE);
            holder.content.setText(ab.reply_desc);
            holder.name.setText(ab.nikename);
            Glide.with(mContext).load(HttpHelper.getInstance().getFulPic(ab.head_photo)).dontAnimate().placeholder(R.mipmap.ic_head_default).into(holder.avatar);
            // An is_use of "0" gives "未采纳" (not adopted) with gray styling, and any other value
            // gives "已采纳" (adopted) with blue; a null is_use throws NullPointerException.
            holder.status.setText(ab.is_use.equals("0") ? "未采纳" : "已采纳");
            holder.status.setTextColor(ab.is_use.equals("0") ? mContext.getResources().getColor(R.color.l_gray) : mContext.getResources().getColor(R.color.l_blue));
            holder.status.setBackground(ab.is_use.equals("0") ? mContext.getResources().getDrawable(R.drawable.bg_btn_graysolid) : mContext.getResources().getDrawable(R.drawable.bg_btn_blue_solid));
        } else {
            holder.noAnswerTip.setVisibility(View.VISIBLE);
            holder.llHasData.setVisibility(View.GONE);
        }

        //0：未读 1：已读
        if (item.getIs_read() == 0)
        holder.ivRedDot.setVisibility(View.VISIBLE);
        else
            holder.ivRedDot.setVisibility(View.GONE);

        holder.title.setText("问题:" + mData.get(position).getCon_desc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, OnlineAskPDetailActivity.class);
                // Hiding the dot changes only this holder's view; the bean's is_read is left as it
                // is, so a later bind sets the dot from it again.
                holder.ivRedDot.setVisibility(View.GONE);
                // String.valueOf turns id and con_desc into strings: an id of 42 becomes "42", and
                // a null con_desc becomes "null".
                intent.putExtra("id", String.valueOf(mData.get(position).getId()));
                intent.putExtra("cons", String.valueOf(mData.get(position).getCon_desc()));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // mData must be non-null, since there is no null guard here.
        return mData.size();
    }

    class HelpViewHolder extends RecyclerView.ViewHolder {
        private TextView title, name, content, status, noAnswerTip;
        private ImageView avatar;
        private LinearLayout llHasData;
        private ImageView ivRedDot;

        public HelpViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            noAnswerTip = (TextView) itemView.findViewById(R.id.tvTipNoAns);
            llHasData = (LinearLayout) itemView.findViewById(R.id.llHasData);
            avatar = (ImageView) itemView.findViewById(R.id.ivLawyerHead);
            name = (TextView) itemView.findViewById(R.id.tvLawyerName);
            content = (TextView) itemView.findViewById(R.id.tvLawyerContent);
            status = (TextView) itemView.findViewById(R.id.tvApply);
            ivRedDot = (ImageView) itemView.findViewById(R.id.ivRedDot);
        }
    }
}
