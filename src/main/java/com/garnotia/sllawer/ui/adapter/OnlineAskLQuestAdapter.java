/*
 * Lists questions waiting for a lawyer's answer, showing the asker's avatar, nickname and question
 * text for each LawyerQuesBean, with one reply button per row. The button's text, colors and
 * enabled state follow the is_max and is_reply flags. Only when both flags are 0 is the button
 * enabled and wired to ReplyListener.reply, which receives the question's id and text.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnotia.sllawer.R;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.modals.LawyerQuesBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class OnlineAskLQuestAdapter extends RecyclerView.Adapter<OnlineAskLQuestAdapter.ViewHolder> {
    private final Context mContext;
    private final ArrayList<LawyerQuesBean> mData;
    /**
     * Optional; the click handler checks it when the tap happens, so it can be set after binding.
     */
    private ReplyListener replyListener;

    public OnlineAskLQuestAdapter(Context context, ArrayList<LawyerQuesBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_layer_online_ques, parent, false);
        return new ViewHolder(view);
    }

    public void setReplyListener(ReplyListener replyListener){
        this.replyListener = replyListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final LawyerQuesBean bean = mData.get(position);
        // The photo field is passed through HttpHelper's getFulPic before Glide loads it, and the
        // default head mipmap shows until the image arrives.
        Glide.with(mContext).load(HttpHelper.getInstance().getFulPic(bean.personal_head_photo)).placeholder(R.mipmap.ic_head_default).dontAnimate().into(holder.head);
        holder.name.setText(bean.personal_nikename);
        holder.content.setText(bean.con_desc);
        // The checks run in order and a later one overrides an earlier one. For example, with
        // is_max 1 and is_reply 1 the first block sets the closed label, then the second replaces
        // it with the replied label, and the button stays disabled.
        if(bean.is_max==1){
            holder.reply.setText("已关闭");
            holder.reply.setTextColor(mContext.getResources().getColor(R.color.gray_9));
            holder.reply.setBackgroundResource(R.drawable.bg_btn_graysolid);
            holder.reply.setEnabled(false);
        }


        if(bean.is_reply == 1){
            holder.reply.setText("已回复");
            holder.reply.setTextColor(mContext.getResources().getColor(R.color.gray_9));
            holder.reply.setBackgroundResource(R.drawable.bg_btn_graysolid);
            holder.reply.setEnabled(false);
        }

        // This is the only case that enables the button and attaches a click listener.
        if(bean.is_reply == 0&&bean.is_max==0){
            holder.reply.setText("回复");
            holder.reply.setTextColor(mContext.getResources().getColor(R.color.anotherSky));
            holder.reply.setBackgroundResource(R.drawable.bg_btn_blue_solid);
            holder.reply.setEnabled(true);
            holder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(replyListener != null){
                        // bean is final, so the handler passes the id and con_desc of the question
                        // bound at this position.
                        replyListener.reply(bean.id,bean.con_desc);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Holds the nickname, avatar, reply button and question text views of one row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CircleImageView head;
        TextView reply,content;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvTitle);
            head = (CircleImageView) itemView.findViewById(R.id.head);
            reply = (TextView) itemView.findViewById(R.id.mTvReplay);
            content = itemView.findViewById(R.id.mTvQuesContent);
        }
    }

    public interface ReplyListener {
        /**
         * mId is the question's id and content is its text, both taken from the bound bean.
         */
        public void reply(String mId, String content);
    }
}
