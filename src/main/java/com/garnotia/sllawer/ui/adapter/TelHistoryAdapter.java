/*
 * Lists call consultation records from TelHistoryBean with avatar, nickname, cost, duration,
 * consultation number and connection state. A connected call also gets an invoice button whose
 * text, background and action follow is_invoice. An empty long_time means the call was not billed,
 * and both the cost and duration lines then show placeholder text. Only a connected call with
 * is_invoice 0 and a cost other than "0" leads to InvoiceActivity. The adapter starts that
 * activity itself from its Context and passes the lawyer id, cost and record id.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garnotia.sllawer.R;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.modals.TelHistoryBean;
import com.garnotia.sllawer.ui.activity.InvoiceActivity;
import com.garnotia.sllawer.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TelHistoryAdapter extends RecyclerView.Adapter<TelHistoryAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<TelHistoryBean> mData;

    public TelHistoryAdapter(Context context, ArrayList<TelHistoryBean> data) {
        mContext = context;
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so RecyclerView gives the row default layout params.
        View view = View.inflate(mContext, R.layout.item_tel_history, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final TelHistoryBean bean = mData.get(position);

        Glide.with(mContext).load(HttpHelper.getInstance().getFulPic(bean.getHead_photo())).placeholder(R.mipmap.ic_head_default).dontAnimate().into(holder.avatar);
        // The cost line depends on long_time, not call_cost. An empty long_time shows the
        // not-billed text even if call_cost is set; otherwise the line shows "¥" plus call_cost,
        // e.g. "12" shows as ¥12.
        holder.cost.setText("消费金额：" + (StringUtils.isEmpty(bean.getLong_time()) ? "未计费" : "¥" + bean.getCall_cost()));

        holder.name.setText(bean.getNikename());
        // The duration is shown as minutes, e.g. a long_time of "5" shows as 5 followed by the
        // minutes unit.
        holder.last.setText("通话：" + (StringUtils.isEmpty(bean.getLong_time()) ? "未计时" : bean.getLong_time() + "分钟"));
        holder.no.setText("咨询编号：" + bean.getCoun_number());
        // Only "0" counts as not connected for this label, while the button below appears only for
        // "1". Tracing a value of "2": the label reads connected and the button is hidden.
        holder.status.setText("接通状态：" + (bean.getCon_state().equals("0") ? "未接通" : "接通"));

        if (bean.getCon_state().equals("1")) {
            holder.btnStatus.setVisibility(View.VISIBLE);
            // Holders are recycled, so the old listener is dropped first. Cases 1 and 2 set no new
            // listener, so those buttons do nothing when tapped.
            holder.btnStatus.setOnClickListener(null);
            // is_invoice is switched on as an int: 0 offers the invoice request in red, 1 shows
            // in-progress in blue and 2 shows completed in green.
            switch (bean.getIs_invoice()) {
                case 0:
                    holder.btnStatus.setText("申请开票");
                    holder.btnStatus.setBackground(mContext.getResources().getDrawable(R.drawable.bg_btn_invoice_red));
                    holder.btnStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cost string is compared with "0"; an equal value shows a toast
                            // and opens nothing.
                            if (bean.getCall_cost().equals("0")){
                                Toast.makeText(mContext, "您申请的消费金额为0，不可开票", Toast.LENGTH_SHORT).show();
                            }else {
                                Intent intent = new Intent(mContext, InvoiceActivity.class);
                                // The ids are converted with String.valueOf, so the activity
                                // receives all three extras as strings.
                                intent.putExtra("lawyerId", String.valueOf(bean.getUser_lawyer_id()));
                                intent.putExtra("cost", bean.getCall_cost());
                                intent.putExtra("id", String.valueOf(bean.getId()));
                                mContext.startActivity(intent);
                            }
                        }
                    });
                    break;
                case 1:
                    holder.btnStatus.setText("开票中");
                    holder.btnStatus.setBackground(mContext.getResources().getDrawable(R.drawable.bg_btn_invoice_blue));
                    break;
                case 2:
                    holder.btnStatus.setText("已完成");
                    holder.btnStatus.setBackground(mContext.getResources().getDrawable(R.drawable.bg_btn_invoice_green));
                    break;
            }
        } else {
            holder.btnStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView no, cost, last, status,btnStatus;
        TextView name;
        CircleImageView avatar;


        public ViewHolder(View itemView) {
            super(itemView);
            no = (TextView) itemView.findViewById(R.id.no);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            cost = (TextView) itemView.findViewById(R.id.cost);
            last = (TextView) itemView.findViewById(R.id.last);
            status = (TextView) itemView.findViewById(R.id.status);
            btnStatus = (TextView) itemView.findViewById(R.id.btnStatus);
            name = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
