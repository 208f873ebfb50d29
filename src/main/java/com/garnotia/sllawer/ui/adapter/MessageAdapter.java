/*
 * Shows MessageBean notices for the role HttpHelper.getIsLawer reports, with a category label,
 * summary text and an unread marker taken from that role's own read flag. A tap marks the message
 * read for that role and refreshes every row. It then opens one of five screens chosen by role,
 * message type, is_use and con_state. Rows are inflated from item_message without a parent.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garnotia.sllawer.R;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.modals.MessageBean;
import com.garnotia.sllawer.ui.activity.MessageDetailActivity;
import com.garnotia.sllawer.ui.activity.OnLineAskLNextCallBackActivity;
import com.garnotia.sllawer.ui.activity.OnlineAskPDetailMessageActivity;
import com.garnotia.sllawer.ui.activity.UnCatchPlaceLawyerActivity;
import com.garnotia.sllawer.ui.activity.UnCatchTelLawyerActivity;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    private final Context mContext;
    private final ArrayList<MessageBean> mData;

    public MessageAdapter(Context context, ArrayList<MessageBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_message, null);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView type;
        TextView content;
        FrameLayout isRead;

        public ViewHolder(View itemView) {
            super(itemView);
            isRead = (FrameLayout) itemView.findViewById(R.id.isRead);
            type = (TextView) itemView.findViewById(R.id.type);
            content = (TextView) itemView.findViewById(R.id.msg);
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Lawyers use lawyer_is_read and other users use user_is_read. "1" hides the marker with
        // INVISIBLE so the row keeps its space, any other value shows it, and a null flag leaves
        // the marker's visibility unchanged.
        if (HttpHelper.getInstance().getIsLawer()) {//div is_read==1 -> 隐藏
            if (mData.get(position).getLawyer_is_read() != null) {
                holder.isRead.setVisibility(mData.get(position).getLawyer_is_read().equals("1") ? View.INVISIBLE : View.VISIBLE);
            }
        } else {
            if (mData.get(position).getUser_is_read() != null) {
                holder.isRead.setVisibility(mData.get(position).getUser_is_read().equals("1") ? View.INVISIBLE : View.VISIBLE);
            }

        }

        holder.content.setText((mData.get(position).getSummary()));
        // Maps type codes "0" to "3" to the labels for online consultation, phone consultation,
        // lawyer appointment and system message; any other code sets nothing, and a null type
        // throws NullPointerException, as a switch on a null String does.
        switch (mData.get(position).getType()) {
            case "0":
                holder.type.setText("在线咨询");
                break;
            case "1":
                holder.type.setText("电话咨询");
                break;
            case "2":
                holder.type.setText("律师预约");
                break;
            case "3":
                holder.type.setText("系统消息");
                break;
        }
        holder.type.setText((mData.get(position).getTitle()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Any exception during the tap, such as a null is_use or con_state reaching
                // equals, is caught and the tap ends without opening a screen.
                try {

                if (HttpHelper.getInstance().getIsLawer()) {
                    // The read flag is changed on the bean itself, and notifyDataSetChanged
                    // rebinds all rows so the marker disappears; both happen before routing, so
                    // they stay even if routing fails.
                    mData.get(position).setLawyer_is_read("1");
                } else {
                    mData.get(position).setUser_is_read("1");
                }

                notifyDataSetChanged();
                // Branches are tried in order and the first match wins. A non-lawyer on type "0"
                // opens the detail for that id. A lawyer on type "0" with is_use "0" opens the
                // callback screen with type 0. A lawyer on type "2" or "1" with con_state "0"
                // opens the place or phone screen. Example: a lawyer tapping a type "0" message
                // with is_use "1" falls through to MessageDetailActivity with its id and type.
                if ("0".equals(mData.get(position).getType()) && !HttpHelper.getInstance().getIsLawer()) {
                    Intent intent = new Intent(mContext, OnlineAskPDetailMessageActivity.class);
                    intent.putExtra("id", mData.get(position).getId());
                    mContext.startActivity(intent);
                } else if ("0".equals(mData.get(position).getType()) && HttpHelper.getInstance().getIsLawer() && mData.get(position).getIs_use().equals("0")) {
                    //未铵纳
                    Intent intent = new Intent(mContext, OnLineAskLNextCallBackActivity.class);
                    intent.putExtra("type", 0);
                    mContext.startActivity(intent);
                } else if (HttpHelper.getInstance().getIsLawer() && mData.get(position).getType().equals("2") && mData.get(position).getCon_state().equals("0")) {
                    Intent intent = new Intent(mContext, UnCatchPlaceLawyerActivity.class);
                    mContext.startActivity(intent);
                } else if (HttpHelper.getInstance().getIsLawer() && mData.get(position).getType().equals("1") && mData.get(position).getCon_state().equals("0")) {
                    Intent intent = new Intent(mContext, UnCatchTelLawyerActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, MessageDetailActivity.class);
                    intent.putExtra("id", mData.get(position).getId());
                    intent.putExtra("type", mData.get(position).getType());
                    mContext.startActivity(intent);
                }}catch (Exception e){
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return (mData == null) ? 0 : mData.size();
    }
}
