/*
 * Lists trips from TripBean, showing the title, description, contact, region joined to address and
 * a formatted date, with trash and pen icons on each row. Both icons report the row position to
 * TripChangeListener through del and pen, and the host handles deleting and editing. Positions are
 * captured at bind time, so after changing the list the host must notify the adapter to keep those
 * positions valid.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnotia.sllawer.R;
import com.garnotia.sllawer.modals.TripBean;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TripAdapter extends RecyclerView.Adapter<TripAdapter.ViewHolder> {

    private final Context mContext;
    private final ArrayList<TripBean> mData;
    /**
     * Null until setTripChangeListener is called; taps on the icons are ignored while it is null.
     */
    private TripChangeListener listener;

    public TripAdapter(Context context, ArrayList<TripBean> data) {
        mContext = context;
        mData = data;
    }

    public void setTripChangeListener(TripChangeListener tripChangeListener) {
        this.listener = tripChangeListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout manager supplies default layout params for the
        // row.
        View view = View.inflate(mContext, R.layout.item_trip, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,final int position) {
        holder.tvTitle.setText(mData.get(position).title);
        holder.tvDesc.setText(mData.get(position).desc);
        holder.tvContact.setText(mData.get(position).contact);
        // Region and address are joined with no separator, e.g. "X" and "Y" show as "XY".
        holder.tvAddress.setText(mData.get(position).region + mData.get(position).address);

        // date holds epoch seconds, multiplied by 1000 for milliseconds, e.g. "1500000000" becomes
        // 1500000000000 ms. It is shown as yyyy/MM/dd in the default time zone. A missing or
        // non-numeric value is caught and tvDate is emptied.
        try {
            Long longTime = Long.parseLong(mData.get(position).date);
            // java.sql.Date is used only as a java.util.Date subclass, which SimpleDateFormat
            // accepts.
            Date date = new Date(longTime * 1000L);
            // The pattern has no time part, so two trips on the same day show the same text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            holder.tvDate.setText(sdf.format(date));
        } catch (Exception e) {
            holder.tvDate.setText("");
        }

        // Both listeners are replaced on every bind, so a recycled holder reports its current
        // position rather than one it showed earlier.
        holder.ivTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.del(position);
                }
            }
        });

        holder.ivPen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.pen(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public interface TripChangeListener {
        /**
         * Both methods receive the position captured at bind time, which the host can use to index
         * its own list.
         */
        void del(int position);
        void pen(int position);
    }

    /**
     * Caches the five text views and two icon views of one row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvContact, tvAddress, tvDate, tvDesc;
        ImageView ivTrash, ivPen;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.title);
            tvContact = (TextView) itemView.findViewById(R.id.tvContact);
            tvAddress = (TextView) itemView.findViewById(R.id.tvAddress);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);
            ivTrash = (ImageView) itemView.findViewById(R.id.ivTrash);
            ivPen = itemView.findViewById(R.id.ivPen);
        }
    }
}
