/*
 * Lists LawyerReplayBean answers in item_layer_online_reply rows, each showing the replying
 * lawyer's head photo and nickname, the question, the reply text, the get_glod amount and an
 * adoption badge. The badge follows is_use: "0" gives "未采纳" (not adopted) in l_gray on
 * bg_btn_graysolid, and any other value gives "已采纳" (adopted) in l_blue on bg_btn_blue_solid.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnotia.sllawer.R;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.modals.LawyerReplayBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class LawyerReplyAdapter extends RecyclerView.Adapter<LawyerReplyAdapter.ViewHolder> {
    private final Context mContext;
    private final ArrayList<LawyerReplayBean> mData;

    public LawyerReplyAdapter(Context context, ArrayList<LawyerReplayBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_layer_online_reply, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CircleImageView head;
        TextView type;
        TextView reply;
        TextView content;
        TextView status;
        TextView gold;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvName);
            head = (CircleImageView) itemView.findViewById(R.id.ivHead);
            reply = (TextView) itemView.findViewById(R.id.tvReply);
            content = (TextView) itemView.findViewById(R.id.tvQues);
            status = (TextView) itemView.findViewById(R.id.tvStatus);
            gold = (TextView) itemView.findViewById(R.id.tvGold);
        }
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        LawyerReplayBean item = mData.get(position);
        // Glide shows ic_head_default until the photo built by getFulPic loads, and dontAnimate
        // skips the transition so reused rows switch image at once.
        Glide.with(mContext).load(HttpHelper.getInstance().getFulPic(item.lawyer_head_photo)).placeholder(R.mipmap.ic_head_default).dontAnimate().into(holder.head);
        holder.name.setText(item.lawyer_nikename);
        holder.content.setText("问题：" + item.con_desc);
        holder.reply.setText(item.reply_desc);
        holder.gold.setText("获取金币数：" + item.get_glod);
        //采纳状态不能点击
        holder.status.setText(item.is_use.equals("0") ? "未采纳" : "已采纳");
        // Colour and background repeat the same is_use test as the text, so all three must change
        // together; a null is_use throws NullPointerException at the first equals.
        holder.status.setTextColor(item.is_use.equals("0") ? mContext.getResources().getColor(R.color.l_gray) : mContext.getResources().getColor(R.color.l_blue));
        holder.status.setBackground(item.is_use.equals("0") ? mContext.getResources().getDrawable(R.drawable.bg_btn_graysolid) : mContext.getResources().getDrawable(R.drawable.bg_btn_blue_solid));
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list so no bind is attempted.
        return (mData == null) ? 0 : mData.size();
    }


    public interface ReplyListener {
        /**
         * Takes an item id and a con id as strings; setReplyListener stores a single listener and
         * replaces any earlier one.
         */
        void reply(String item_id,String con_id);
    }

    private ReplyListener replyListener;
}
