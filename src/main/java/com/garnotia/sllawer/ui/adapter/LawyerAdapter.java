/*
 * Renders at most three LawyerBean entries in one of two row layouts chosen by the constructor's
 * type: type 1 uses item_lawyer, any other type uses item_lawyer_tel, and only type 2 also looks
 * up and fills a fee view. Each row shows the head photo, personal message, and nickname with
 * office name. The call area forwards the position to an optional CallLawyer, and a tap elsewhere
 * on the row opens LawyerCardActivity with the whole bean.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnotia.sllawer.R;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.modals.LawyerBean;
import com.garnotia.sllawer.ui.activity.LawyerCardActivity;
import com.garnotia.sllawer.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * lawyer list adapater
 */
public class LawyerAdapter extends RecyclerView.Adapter<LawyerAdapter.HelpViewHolder> {
    private final Context mContext;
    private ArrayList<LawyerBean> mData;
    /**
     * Compared with == 1 and == 2 after unboxing, so it must not be null; a value such as 3 gets
     * the tel layout but no fee text.
     */
    private final Integer mType;

    public LawyerAdapter(Context context, ArrayList<LawyerBean> data, Integer type) {
        mContext = context;
        mData = data;
        mType = type;
    }

    public void setCallLawyer(CallLawyer callLawyer) {
        this.callLawyer = callLawyer;
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mType == 1)
            return new HelpViewHolder(View.inflate(mContext, R.layout.item_lawyer, null));
        else
            return new HelpViewHolder(View.inflate(mContext, R.layout.item_lawyer_tel, null));
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, final int position) {
        LawyerBean item = mData.get(position);
        Glide.with(mContext).load(HttpHelper.getInstance().getFulPic(item.getHead_photo())).dontAnimate().placeholder(R.mipmap.ic_head_default).into(holder.avatar);
        holder.intro.setText(item.getPersonal_msg());
        // A nickname that StringUtils.isEmpty rejects becomes "匿名" (anonymous), followed by six
        // spaces and the office name.
        holder.title.setText((StringUtils.isEmpty(item.getNikename()) ? "匿名" : item.getNikename()) + "      " + item.getOffice_name());
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != callLawyer)
                    callLawyer.call(position);
            }
        });
        // fee is looked up only for type 2 in the holder constructor, so this guard also keeps
        // other types from touching a null view.
        if (mType == 2)
            holder.fee.setText(item.getCall_cost() + "元/小时");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LawyerCardActivity.class);
                intent.putExtra("type", 1);
                // The cast selects putExtra(String, Serializable); LawyerCardActivity receives the
                // bean together with type 1.
                intent.putExtra("item", (Serializable) mData.get(position));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the row count at three: 2 beans give 2 rows, 5 beans give 3, and beans past the
        // third are never bound.
        return mData.size() <= 3 ? mData.size() : 3;
    }

    public interface CallLawyer {
        void call(int position);
    }

    private CallLawyer callLawyer;

    class HelpViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView intro;
        private LinearLayout call;
        private ImageView avatar;
        private TextView fee;

        public HelpViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.nameOffice);
            intro = (TextView) itemView.findViewById(R.id.subscribe);
            call = (LinearLayout) itemView.findViewById(R.id.call);
            avatar = (ImageView) itemView.findViewById(R.id.lawyerHead);
            if (mType == 2)
                fee = (TextView) itemView.findViewById(R.id.fee);
        }
    }
}
