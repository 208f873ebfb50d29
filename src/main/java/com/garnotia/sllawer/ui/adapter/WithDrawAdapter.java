/*
 * Binds each WithDrawBean in the list to one row that shows its time, a title picked by payment
 * type, the amount with a leading minus sign and a bracketed status label. Rows are recycled, so
 * onBindViewHolder sets every field each time and no value is left over from an earlier item.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnotia.sllawer.R;
import com.garnotia.sllawer.modals.WithDrawBean;

import java.util.ArrayList;

public class WithDrawAdapter extends RecyclerView.Adapter<WithDrawAdapter.ViewHolder> {
    private final Context mContext;
    private final ArrayList<WithDrawBean> mData;

    public WithDrawAdapter(Context context, ArrayList<WithDrawBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_withdraw, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WithDrawBean withDrawBean = mData.get(position);
        holder.time.setText(withDrawBean.log_time);
        // Only a log_pay_type of "1" gives the first title; every other value gives the second.
        holder.title.setText(withDrawBean.log_pay_type.equals("1") ? "提现-支付宝" : "提现-微信");
        // The amount is shown as an outgoing sum, so a user_money of "50.00" displays as "-50.00".
        holder.money.setText("-" + withDrawBean.user_money);
        // Starts empty so that a null status, or any code other than "1", "2" or "3", clears the
        // text a recycled row may still show.
        String state = "";
        if (withDrawBean.states != null) {
            switch (withDrawBean.states) {
                case "1":
                    state = "(待审核)";
                    break;
                case "2":
                    state = "(提现成功)";
                    break;
                case "3":
                    state = "(提现失败)";
                    break;
                default:
                    break;
            }
        }
        holder.states.setText(state);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, money, time, states;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvTitle);
            money = (TextView) itemView.findViewById(R.id.tvMoney);
            time = (TextView) itemView.findViewById(R.id.tvTime);
            states = (TextView) itemView.findViewById(R.id.tvStates);
        }
    }
}
