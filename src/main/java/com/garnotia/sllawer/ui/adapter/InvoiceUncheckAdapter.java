/*
 * Binds a list of InvoiceBean records into rows of R.layout.item_uncheck_invoice, each showing the
 * nickname, a round head photo loaded by Glide, the amount spent, the hourly unit price, the call
 * length in minutes, whether the call connected, and a tvGet label that appears only for some
 * records. onCreateViewHolder inflates a row and ViewHolder looks up its views once;
 * onBindViewHolder fills them from mData and wires a row click that reports the position to the
 * optional ReplyListener. The list passed in is kept as the same object, not copied.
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
import com.garnotia.sllawer.modals.InvoiceBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class InvoiceUncheckAdapter extends RecyclerView.Adapter<InvoiceUncheckAdapter.ViewHolder> {
    private final Context mContext;
    private final ArrayList<InvoiceBean> mData;

    public InvoiceUncheckAdapter(Context context, ArrayList<InvoiceBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false lets the row take its layout params
        // from the RecyclerView while leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_uncheck_invoice, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView cost;
        public TextView time;
        public TextView price;
        public TextView status;
        public CircleImageView ivHead;
        public TextView tvGet;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            cost = (TextView) itemView.findViewById(R.id.cost);
            time = (TextView) itemView.findViewById(R.id.time);
            price = (TextView) itemView.findViewById(R.id.price);
            status = (TextView) itemView.findViewById(R.id.status);
            ivHead = (CircleImageView) itemView.findViewById(R.id.ivHead);
            tvGet = (TextView) itemView.findViewById(R.id.tvGet);
        }
    }

    public ReplyListener getReplyListener() {
        return replyListener;
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        InvoiceBean item = mData.get(position);
        holder.name.setText(item.getNikename());
        Glide.with(mContext).load(HttpHelper.getInstance().getFulPic(item.getHead_photo())).dontAnimate().into(holder.ivHead);
        holder.price.setText("消费金额：" + item.getMoney());
        holder.cost.setText("单价：" + item.getCall() + "/小时");
        holder.time.setText("通话时长：" + item.getLong_time() + "分钟");
        // Only a con_state of exactly "1" shows "接通" (connected); "0", an empty string or any
        // other value shows "未接通" (not connected), and a null con_state throws
        // NullPointerException.
        holder.status.setText("接通状态：" + ((item.getCon_state().equals("1")) ? "接通" : "未接通"));
        // tvGet is shown when is_up equals "2" and set to GONE otherwise, so rows without it give
        // up that space.
        holder.tvGet.setVisibility(item.getIs_up().equals("2") ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are dropped until setReplyListener has been called with a non-null
                // listener.
                if (replyListener != null) {
                    replyListener.check(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called on it.
        return (mData == null) ? 0 : mData.size();
    }


    public interface ReplyListener {
        void check(int index);
    }

    private ReplyListener replyListener;
}
