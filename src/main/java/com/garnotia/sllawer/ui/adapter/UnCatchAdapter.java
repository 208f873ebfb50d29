/*
 * Shows a list with one header row followed by one row per UnCatchNoAn entry in mData. Position 0
 * is the header, which shows call_cost and class_id1 to class_id3 from an UnCatchDetail passed in
 * through setUnCatchDetail. Every later position shows one entry's avatar and nickname, one index
 * behind the adapter position. getItemViewType, onCreateViewHolder and getItemCount all rely on
 * the header taking position 0, so changing one of them means changing all three.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnotia.sllawer.R;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.modals.UnCatchNoAn;
import com.garnotia.sllawer.modals.UncatchBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UnCatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private ArrayList<UnCatchNoAn> mData;
    /**
     * Null until setUnCatchDetail is called; while it is null, the header row is bound with no
     * data.
     */
    private UncatchBean.UnCatchDetail unCatchDetail;

    public UnCatchAdapter(Context context, ArrayList<UnCatchNoAn> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 comes only from position 0, so it builds the header layout; every other type
        // builds an entry row.
        return viewType == 0 ? new HelpViewHeadHolder(View.inflate(mContext, R.layout.layout_un_catch_head, null)) :
                new HelpViewHolder(View.inflate(mContext, R.layout.item_un_catch, null));
    }

    /**
     * Only stores the detail and does not notify the adapter, so the header shows it only when
     * position 0 is next bound.
     */
    public void setUnCatchDetail(UncatchBean.UnCatchDetail unCatchDetail) {
        this.unCatchDetail = unCatchDetail;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps position 0 to type 0 and every other position to type 1, the two values
        // onCreateViewHolder checks for.
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // With no detail set, the header keeps whatever text its inflated layout already has.
            if (null != unCatchDetail) {
                HelpViewHeadHolder helpViewHeadHolder = (HelpViewHeadHolder) holder;
                helpViewHeadHolder.cost.setText(unCatchDetail.call_cost);
                helpViewHeadHolder.class1.setText(unCatchDetail.class_id1);
                helpViewHeadHolder.class2.setText(unCatchDetail.class_id2);
                helpViewHeadHolder.class3.setText(unCatchDetail.class_id3);
            }
        } else {
            HelpViewHolder helpViewHolder = (HelpViewHolder) holder;
            // The header shifts every entry down by one. With three entries there are four rows,
            // and positions 1 to 3 read mData indexes 0 to 2.
            final UnCatchNoAn unCatchNoAn = mData.get(position - 1);
            // The stored photo path is turned into a full address by HttpHelper.getFulPic. The
            // default head image shows until the load finishes, and dontAnimate stops the fade-in
            // on the circular view.
            Glide.with(mContext).load(HttpHelper.getInstance().getFulPic(unCatchNoAn.head_photo))
                    .placeholder(R.mipmap.ic_head_default).dontAnimate().into(helpViewHolder.avatar);
            helpViewHolder.name.setText(unCatchNoAn.nikename);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty list still yields one row.
        return mData.size() + 1;
    }

    /**
     * Holds the name and avatar views of one entry row so binding does not look them up again.
     */
    class HelpViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private CircleImageView avatar;

        public HelpViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tvName);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
        }
    }

    /**
     * Holds the header's four text views.
     */
    class HelpViewHeadHolder extends RecyclerView.ViewHolder {
        private TextView cost;
        private TextView class1;
        private TextView class2;
        private TextView class3;

        public HelpViewHeadHolder(View itemView) {
            super(itemView);
            // cost shows tvCost1, and class1 to class3 show tvCost2 to tvCost4.
            cost = (TextView) itemView.findViewById(R.id.tvCost1);
            class1 = (TextView) itemView.findViewById(R.id.tvCost2);
            class2 = (TextView) itemView.findViewById(R.id.tvCost3);
            class3 = (TextView) itemView.findViewById(R.id.tvCost4);
        }
    }
}
