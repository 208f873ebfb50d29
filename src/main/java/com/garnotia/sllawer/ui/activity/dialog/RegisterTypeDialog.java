/*
 * Builds a themed dialog offering two choices, where two clickable regions of an inflated layout
 * act as the buttons. A non-empty title also relabels the heading and both regions. Callers chain
 * Builder setters, then call create(), which inflates a fresh view, applies the title and
 * outside-touch flag, wires whichever listeners were set and returns the dialog unshown. Choosing
 * a region does not dismiss the dialog; the listener receives the dialog and must close it itself.
 */
package com.garnotia.sllawer.ui.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnotia.sllawer.R;
import com.garnotia.sllawer.utils.StringUtils;

public class RegisterTypeDialog extends Dialog {

    public RegisterTypeDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private String confirm_btnText;
        private String cancel_btnText;

        private String title;
        private String mText;
        private String mImg;

        private OnPositiveClickListener confirm_btnClickListener;
        private DialogInterface.OnClickListener cancel_btnClickListener;

        private View mRootView;
        private Context context;
        /**
         * Must not be null, because create() unboxes it in an if test and a null would throw
         * NullPointerException.
         */
        private Boolean isotherside = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置Dialog的title内容
         * @param title title字符资源ID
         */
        public Builder setTitle(int title) {
            // The cast to String holds only for a resource without styling markup, for which
            // getText returns a plain String.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * 设置Dialog的title内容
         * @param title title字符串
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImg(String img) {
            this.mImg = img;
            return this;
        }

        public Builder setText(String text) {
            this.mText = text;
            return this;
        }

        public Builder setPositiveButton(int confirm_btnText, OnPositiveClickListener listener) {
            this.confirm_btnText = (String) context.getText(confirm_btnText);
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String confirm_btnText, OnPositiveClickListener listener) {
            this.confirm_btnText = confirm_btnText;
            this.confirm_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int cancel_btnText, DialogInterface.OnClickListener listener) {
            this.cancel_btnText = (String) context.getText(cancel_btnText);
            this.cancel_btnClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String cancel_btnText, DialogInterface.OnClickListener listener) {
            this.cancel_btnText = cancel_btnText;
            this.cancel_btnClickListener = listener;
            return this;
        }

        /**
         * Returns void, so it cannot be chained with the other setters; call it on the builder
         * reference before create().
         */
        public void setCanceledOnTouchOutside(Boolean otherside) {
            this.isotherside = otherside;
        }

        public RegisterTypeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final RegisterTypeDialog dialog = new RegisterTypeDialog(context, R.style.uidialogstyle);
            if (isotherside) {
                dialog.setCanceledOnTouchOutside(true);
            } else {
                dialog.setCanceledOnTouchOutside(false);
            }
            // Inflated with a null parent, so the layout root's XML layout parameters are dropped;
            // the explicit parameters at addContentView set the size instead.
            mRootView = inflater.inflate(R.layout.dialog_register_type, null);

            LinearLayout UserPart = (LinearLayout)mRootView.findViewById(R.id.llUser);
            LinearLayout LawPart = (LinearLayout)mRootView.findViewById(R.id.llLaw);

            // A non-empty title sets the heading and also replaces both region labels with fixed
            // literals. With a null or empty title all three views keep the layout's own text, so
            // the region labels change only together with the title.
            if(!StringUtils.isEmpty(title)) {
                ((TextView)mRootView.findViewById(R.id.dTitle)).setText(title);
                ((TextView)mRootView.findViewById(R.id.tvPart1)).setText("电话预约");
                ((TextView)mRootView.findViewById(R.id.tvPart2)).setText("律师预约");
            }

            // Tapping the llUser region calls the positive listener with the dialog and an empty
            // string. Without a listener the region has no click handler and tapping it does
            // nothing.
            if (confirm_btnClickListener != null) {
                UserPart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm_btnClickListener.onClick(dialog, "");
                    }
                });
            }
            // Tapping the llLaw region reports to the negative listener with which =
            // BUTTON_NEGATIVE, and it stays inert when no negative listener was set.
            if (cancel_btnClickListener != null) {
                LawPart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel_btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            // Adds the view through the dialog's window; the parameters span the window width and
            // wrap the content height.
            dialog.getWindow().addContentView(mRootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }

    /**
     * 确定回调接口
     */
    public interface OnPositiveClickListener {
        /**
         * The dialog is passed so the handler can dismiss it. create() always supplies an empty
         * string as value.
         */
        void onClick(DialogInterface dialogInterface, String value);
    }
}
