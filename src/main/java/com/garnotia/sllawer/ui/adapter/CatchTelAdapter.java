/*
 * Lists telephone consultations with lawyers in a RecyclerView, with avatar, nickname, evaluation,
 * cost and call length in each row. The apply button opens a confirm dialog; if CALL_PHONE is
 * granted, confirming calls the number stored under the "tel" preference. Otherwise it swaps in a
 * second dialog whose confirm asks the system for that permission, and the answer goes to the
 * hosting Activity.
 */
package com.garnotia.sllawer.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garnotia.sllawer.R;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.modals.CatchTelLawyerBean;
import com.garnotia.sllawer.ui.activity.dialog.CustomTelDialog;
import com.garnotia.sllawer.utils.DensityUtil;
import com.garnotia.sllawer.utils.PermissionUtil;
import com.garnotia.sllawer.utils.PreferencesUtils;
import com.garnotia.sllawer.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CatchTelAdapter extends RecyclerView.Adapter<CatchTelAdapter.HelpViewHolder> {
    private final Context mContext;
    private ArrayList<CatchTelLawyerBean> mData;

    public CatchTelAdapter(Context context, ArrayList<CatchTelLawyerBean> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root ignores the layout params of the row's root, so width and
        // height fall back to the layout manager's defaults.
        return new HelpViewHolder(View.inflate(mContext, R.layout.item_catch_tel, null));
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, int position) {
        CatchTelLawyerBean bean = mData.get(position);
        // ic_head_default shows while the photo loads, and dontAnimate drops the fade-in.
        Glide.with(mContext).load(HttpHelper.getInstance().getFulPic(bean.getHead_photo())).placeholder(R.mipmap.ic_head_default).dontAnimate().into(holder.avatar);
        holder.name.setText(bean.getNikename());
        // Evaluation codes: "3" good, "2" medium, "1" bad. Empty or unknown shows not evaluated.
        // Only "3" hides the apply button; a recycled row shows it again for the others.
        holder.tvApply.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(bean.getEvaluate())) {
            holder.comment.setText("评价：未评价");
        } else {
            switch (bean.getEvaluate()) {
                case "3":
                    holder.comment.setText("评价：好评");
                    holder.tvApply.setVisibility(View.GONE);
                    break;
                case "2":
                    holder.comment.setText("评价：中评");
                    break;
                case "1":
                    holder.comment.setText("评价：差评");

                    break;
                default:
                    holder.comment.setText("评价：未评价");
                    break;
            }
        }
        // Each bind sets a new listener, so a recycled row never keeps the previous bean's
        // handler; the handler itself reads no bean data.
        holder.tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only dismisses, and the confirm listener gets the dialog and a
                // text string; the text is not used here.
                CustomTelDialog dialog = new CustomTelDialog
                        .Builder(mContext)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        })
                        .setPositiveButton("确定", new CustomTelDialog.OnPositiveClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, String text) {
                                // With the permission granted, ACTION_CALL places the call
                                // directly rather than opening the dialer, and the dialog closes
                                // once the activity starts.
                                if (PermissionUtil.checkPermission(mContext, Manifest.permission.CALL_PHONE)) {
                                    final Intent intent = new Intent(Intent.ACTION_CALL);
                                    // The number comes from preferences under the key "tel", not
                                    // from the bean, so every row calls the same number.
                                    Uri data = Uri.parse("tel:" + PreferencesUtils.getString(mContext, "tel"));
                                    intent.setData(data);
                                    mContext.startActivity(intent);
                                    dialogInterface.dismiss();
                                } else {


                                    // Without the permission, the first dialog closes and a second
                                    // one says call permission is needed; its confirm starts the
                                    // runtime request.
                                    if (dialogInterface != null && dialogInterface instanceof CustomTelDialog) {
                                        dialogInterface.dismiss();
                                        CustomTelDialog dialog = new CustomTelDialog
                                                .Builder(mContext)
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setPositiveButton("确定", new CustomTelDialog.OnPositiveClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, String text) {
                                                        // Request code 321 marks this request in the
                                                        // Activity's onRequestPermissionsResult, and
                                                        // mContext must be an Activity or the cast throws
                                                        // ClassCastException. The call is not placed here
                                                        // after the grant, so apply must be tapped again.
                                                        ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CALL_PHONE}, 321);
                                                    }
                                                })
                                                .setGrayContent("请打开通话权限")
                                                .create();

                                        if (dialog != null && !dialog.isShowing()) {
                                            dialog.show();
                                        }
                                        // Window attributes are set after show() so the dialog is
                                        // centered and 250 dp wide, which DensityUtil converts to
                                        // pixels.
                                        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                                        lp.gravity = Gravity.CENTER;
                                        lp.width = DensityUtil.dip2px(mContext, 250);
                                        dialog.getWindow().setAttributes(lp);
                                    }
                                }
                            }
                        })
                        .setGrayContent("是否确定申诉并拨打客服电话?")
                        .create();

                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
                // Same sizing as the second dialog: centered and 250 dp wide.
                final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.gravity = Gravity.CENTER;
                lp.width = DensityUtil.dip2px(mContext, 250);
                dialog.getWindow().setAttributes(lp);
            }
        });
        // Cost and call length are shown as the bean gives them, with the minute unit 分钟 appended
        // here.
        holder.fee.setText("费用：" + bean.getCall_cost());
        holder.time.setText("通话时长：" + bean.getLong_time() + "分钟");
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so mData must be non-null from construction.
        return mData.size();
    }

    class HelpViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;
        private TextView name, fee, time, comment, tvApply;

        public HelpViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            fee = (TextView) itemView.findViewById(R.id.fee);
            time = (TextView) itemView.findViewById(R.id.time);
            comment = (TextView) itemView.findViewById(R.id.comment);
            tvApply = (TextView) itemView.findViewById(R.id.tvApply);

        }
    }
}
