/*
 * Shows the replies to a question in a RecyclerView, one row per ReplyBean, and passes taps on the
 * accept and report buttons back to the host through AskDetailListener. The host hands the list to
 * the constructor and may set the listener later, because the click handlers read the listener
 * only when a tap happens. A row whose reply text is empty hides its content block. Otherwise the
 * row shows the author's nickname, avatar and two buttons whose look and clickability follow the
 * is_use and is_report flags.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnotia.sllawer.R;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.modals.ReplyBean;
import com.garnotia.sllawer.utils.StringUtils;

import java.util.ArrayList;

public class MyAskDetailAdapter extends RecyclerView.Adapter<MyAskDetailAdapter.HelpViewHolder> {

	/**
	 * Held by reference as passed in, so when the host changes this list it must notify the
	 * adapter to keep getItemCount and binding in step.
	 */
	private ArrayList<ReplyBean> mData;
	private final Context mContext;
	/**
	 * Null until setAskDetailListener is called; the click handlers check for null, so taps before
	 * that do nothing.
	 */
	private AskDetailListener askDetailListener;

	public MyAskDetailAdapter(Context context,ArrayList<ReplyBean> data) {
		mContext = context;
		mData = data;
	}

	@NonNull
	@Override
	public MyAskDetailAdapter.HelpViewHolder onCreateViewHolder(
			@NonNull ViewGroup parent, int viewType) {
		// Inflated against parent with attachToRoot false, so the row keeps the layout params from
		// its XML and RecyclerView attaches it itself.
		return new MyAskDetailAdapter.HelpViewHolder(LayoutInflater.from(
				mContext).inflate(R.layout.item_online_ask_p_detail, parent,
				false));
	}

	public void setAskDetailListener (AskDetailListener askDetailListener){
		this.askDetailListener = askDetailListener;
	}

	/**
	 * The click handlers below capture position, so the host's accept or report callback receives
	 * the index into mData that was bound here.
	 */
	@Override
	public void onBindViewHolder(@NonNull HelpViewHolder holder,final int position) {
		// An empty reply text, as judged by StringUtils.isEmpty, hides the whole llHasData block
		// and leaves the row with no visible content.
		if(!StringUtils.isEmpty(mData.get(position).getReply_desc())){
			holder.llHasData.setVisibility(View.VISIBLE);
			holder.content.setText(mData.get(position).getReply_desc());
			holder.name.setText(mData.get(position).getPersonal_nikename());
			Glide.with(mContext).load(HttpHelper.getInstance().getFulPic(mData.get(position).getPersonal_head_photo())).dontAnimate().placeholder(R.mipmap.ic_head_default).into(holder.avatar);
			// An is_use value of "1" marks the reply as adopted: the button becomes blue-outlined,
			// shows the adopted label and gets no handler. Any other value gives a gray button
			// that calls accept(position).
			if ((mData.get(position).getIs_use())
					.equals("1")) {
				holder.tvAccept
						.setTextColor(mContext
								.getResources().getColor(
										R.color.anotherSky));
				holder.tvAccept
						.setBackgroundResource(R.drawable.bg_btn_hollow_blue);
				holder.tvAccept.setText("已采纳");
				// Holders are recycled, so clearing the listener stops a holder that last showed
				// an unadopted row from keeping that row's accept handler.
				holder.tvAccept.setOnClickListener(null);
			} else {
				holder.tvAccept
						.setTextColor(mContext
								.getResources().getColor(
										R.color.gray_9));
				holder.tvAccept
						.setBackgroundResource(R.drawable.bg_btn_gray);
				holder.tvAccept.setText("未采纳");

				holder.tvAccept.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(askDetailListener != null){
							askDetailListener.accept(position);
						}
					}
				});
			}
			// The report button follows the same pattern with is_report: "1" shows the reported
			// label with no handler, and any other value calls report(position).
			if (mData.get(position).getIs_report()
					.equals("1")) {
				holder.tvReport
						.setTextColor(mContext
								.getResources().getColor(
										R.color.anotherSky));
				holder.tvReport
						.setBackgroundResource(R.drawable.bg_btn_hollow_blue);
				holder.tvReport.setText("已举报");
				holder.tvReport.setOnClickListener(null);
			} else {
				holder.tvReport
						.setTextColor(mContext
								.getResources().getColor(
										R.color.gray_9));
				holder.tvReport
						.setBackgroundResource(R.drawable.bg_btn_gray);
				holder.tvReport.setText("举报");

				holder.tvReport.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(askDetailListener != null){
							askDetailListener.report(position);
						}
					}
				});
			}
		}else{
			holder.llHasData.setVisibility(View.GONE);
		}
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}

	/**
	 * Looks up a row's views once when the holder is created, so binding does not search the view
	 * tree each time.
	 */
	class HelpViewHolder extends RecyclerView.ViewHolder {
		private TextView name,content,dep,tvReport,tvAccept;
		private ImageView avatar;
		private LinearLayout llHasData;

		public HelpViewHolder(View itemView) {
			super(itemView);
			llHasData = itemView.findViewById(R.id.llHasData);
			avatar = itemView.findViewById(R.id.ivLawyerHead);
			name = itemView.findViewById(R.id.tvLawyerName);
			content = itemView.findViewById(R.id.tvLawyerContent);
			tvAccept = itemView.findViewById(R.id.tvAccept);
			tvReport = itemView.findViewById(R.id.tvReport);
		}
	}

	//接口回调

	public interface AskDetailListener {
		/**
		 * Both callbacks receive the adapter position of the tapped row, which the host can use to
		 * index its own list.
		 */
		public void accept(int pos);
		public void report(int pos);
	}

}
