/*
 * Shows invoices in a RecyclerView, with a title, address, phone, recipient and status badge in
 * each row. The title falls back to the recipient when the invoice heading is empty, and the
 * status code picks the badge's text and style. A null list shows no rows.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnotia.sllawer.R;
import com.garnotia.sllawer.modals.InvoiceBean;
import com.garnotia.sllawer.utils.StringUtils;

import java.util.ArrayList;

public class InvoiceCheckedAdapter extends RecyclerView.Adapter<InvoiceCheckedAdapter.ViewHolder> {
    private final Context mContext;
    private ReplyListener replyListener;
    private final ArrayList<InvoiceBean> mData;
    public InvoiceCheckedAdapter(Context context, ArrayList<InvoiceBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_checked_invoice, parent, false);
        return new ViewHolder(view);
    }
    public void setReplyListener(ReplyListener reply) {
        this.replyListener = reply;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InvoiceBean bean = mData.get(position);
        // An empty invoice_rise makes the row show the ticket recipient as its title, so the name
        // line is not blank when a recipient exists.
        if (StringUtils.isEmpty(bean.getInvoice_rise())){
            holder.name.setText(bean.getTicket_people());
        }else {
            holder.name.setText(bean.getInvoice_rise());
        }
        holder.addr.setText("地址："+bean.getAddress());
        holder.tel.setText("电话："+bean.getTel());
        holder.getMan.setText("收票人："+bean.getTicket_people());
        // Status "1" shows 待寄 in theme red on a hollow button, and "2" shows 已寄 in gray on a gray
        // hollow button; any other value changes nothing, so the view keeps what it last showed.
        switch (bean.getStatus()){
            case "1":
                holder.action.setText("待寄");
                holder.action.setTextColor(mContext.getResources().getColor(R.color.theme_red));
                holder.action.setBackgroundResource(R.drawable.bg_btn_hollow);
                break;
            case "2":
                holder.action.setText("已寄");
                holder.action.setTextColor(mContext.getResources().getColor(R.color.gray_9));
                holder.action.setBackgroundResource(R.drawable.bg_btn_gray_hollow);
                break;
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name,getMan,action,addr,tel;
        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            getMan = (TextView) itemView.findViewById(R.id.getMan);
            action = (TextView) itemView.findViewById(R.id.action);
            addr = (TextView) itemView.findViewById(R.id.addr);
            tel = (TextView) itemView.findViewById(R.id.tel);
        }
    }
    /**
     * Receives an id and an islawer value, both as strings.
     */
    public interface ReplyListener {
        void reply(String id, String islawer);
    }
}
