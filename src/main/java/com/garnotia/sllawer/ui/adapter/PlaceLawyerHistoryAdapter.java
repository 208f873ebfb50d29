/*
 * Lists history entries from PlaceHistroyLawyerBean, each with an avatar, nickname and time, plus
 * an add button. The button is hidden when is_add is "1" and shown otherwise. Tapping it starts
 * AlterScheduleActivity directly from the adapter's Context with the entry's nickname and id, so
 * no callback to the host is involved.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnotia.sllawer.R;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.modals.PlaceHistroyLawyerBean;
import com.garnotia.sllawer.ui.activity.AlterScheduleActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class PlaceLawyerHistoryAdapter extends RecyclerView.Adapter<PlaceLawyerHistoryAdapter.HelpViewHolder> {

	/**
	 * Held by reference, and getItemCount reads its size directly, so the list passed in must not
	 * be null.
	 */
	private ArrayList<PlaceHistroyLawyerBean> mData;
	private final Context mContext;

	public PlaceLawyerHistoryAdapter(Context context,ArrayList<PlaceHistroyLawyerBean> data){
		this.mContext = context;
		this.mData = data;
	}

	@NonNull
	@Override
	public PlaceLawyerHistoryAdapter.HelpViewHolder onCreateViewHolder(
			@NonNull ViewGroup parent, int viewType) {
		return new PlaceLawyerHistoryAdapter.HelpViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_place_history, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull HelpViewHolder holder,final int position) {
		final PlaceHistroyLawyerBean bean = mData.get(position);
		Glide.with(mContext).load(HttpHelper.getInstance().getFulPic(bean.getHead_photo())).placeholder(R.mipmap.ic_head_default).dontAnimate().into(holder.avatar);
		holder.name.setText(bean.getNikename());
		holder.date.setText(bean.getTime());
		// is_add is compared as a string, so it must be non-null. Any value other than "1", such
		// as "0" or an empty string, shows the add button.
		if(bean.getIs_add().equals("1")){
			holder.addSec.setVisibility(View.GONE);//已添加
		}else{
			holder.addSec.setVisibility(View.VISIBLE);//未添加
		}


		// The listener is set on every bind, even when the button is hidden, so a recycled holder
		// always carries the handler for its current entry.
		holder.addSec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is started from the Context given to the constructor, so that
				// Context must be able to launch activities. The extras carry the nickname under
				// "nickName" and the entry id under "down_id".
				Intent intent = new Intent(mContext,AlterScheduleActivity.class);
				intent.putExtra("nickName",bean.getNikename());
				intent.putExtra("down_id",bean.getId());
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	/**
	 * Caches the name, date, avatar and add-button views of one row.
	 */
	class HelpViewHolder extends RecyclerView.ViewHolder {
		private TextView name,date;
		private CircleImageView avatar;
		private TextView addSec;

		public HelpViewHolder(View itemView){
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.tvName);
			avatar = (CircleImageView) itemView.findViewById(R.id.head);
			date = (TextView) itemView.findViewById(R.id.date);
			addSec = itemView.findViewById(R.id.addSec);
		}

	}
}
