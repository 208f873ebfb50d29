/*
 * Shows a read-only list of PlacePHistoryBean entries, one row each with an avatar, the nickname
 * joined to the office name, the call time and the message text. There are no click handlers; the
 * adapter only binds data.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnotia.sllawer.R;
import com.garnotia.sllawer.modals.PlacePHistoryBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PlacePHistoryAdapter extends RecyclerView.Adapter<PlacePHistoryAdapter.HelpViewHolder> {

	private ArrayList<PlacePHistoryBean> mData;
	private final Context mContext;

	public PlacePHistoryAdapter(Context context,ArrayList<PlacePHistoryBean> data){
		mContext = context;
		mData = data;
	}

	@Override
	public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// View.inflate with a null root leaves the row without parent layout params, so the
		// RecyclerView's layout manager supplies default ones.
		return new HelpViewHolder(View.inflate(mContext, R.layout.item_place_p_history, null));
	}

	@Override
	public void onBindViewHolder(HelpViewHolder holder, int position) {
		PlacePHistoryBean bean = mData.get(position);
		// The photo value goes to Glide as it is, without HttpHelper.getFulPic, so it must already
		// be a loadable address.
		Glide.with(mContext).load(bean.getHead_photo()).placeholder(R.mipmap.ic_head_default).dontAnimate().into(holder.avatar);
		// Two spaces separate the two parts, e.g. "A" and "B" show as "A  B"; a null part prints
		// as "null" through string concatenation.
		holder.name.setText(bean.getNikename()+"  "+bean.getOffice_name());
		holder.date.setText(bean.getCall_time());
		holder.tvText.setText(bean.getPersonal_msg());

	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	class HelpViewHolder extends RecyclerView.ViewHolder{
		private TextView name,date,tvText;
		private CircleImageView avatar;

		public HelpViewHolder(View itemView){
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.tvName);
			avatar = (CircleImageView) itemView.findViewById(R.id.head);
			date = (TextView) itemView.findViewById(R.id.date);
			tvText = (TextView) itemView.findViewById(R.id.tvText);
		}
	}
}
