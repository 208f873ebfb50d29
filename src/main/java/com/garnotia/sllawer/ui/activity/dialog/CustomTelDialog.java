/*
 * Builds a themed two-button dialog with a title, two optional content lines and button labels.
 * Callers chain Builder setters to store these values and the listeners, then call create().
 * create() inflates the layout, fills each view whose stored value is non-empty, wires the
 * listeners and returns the dialog without showing it. Neither button closes the dialog by itself;
 * each listener receives the dialog and must dismiss it if it should close.
 */
package com.garnotia.sllawer.ui.activity.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnotia.sllawer.R;
import com.garnotia.sllawer.utils.StringUtils;

public class CustomTelDialog extends Dialog {

    public CustomTelDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds settings only. Each create() call inflates a fresh view and returns a new dialog, and
     * overwrites mRootView with the latest view, so settings changed after create() do not reach a
     * dialog already built.
     */
    public static class Builder {
        private String confirm_btnText;
        private String cancel_btnText;

        private String title;
        private String mText;

        private OnPositiveClickListener confirm_btnClickListener;
        private DialogInterface.OnClickListener cancel_btnClickListener;

        private View mRootView;
        private Context context;
        /**
         * Boxed flag read by create(). It must not be null, because create() unboxes it in an if
         * test and a null would throw NullPointerException.
         */
        private Boolean isotherside = true;

        private String grayContent;
        private String redContent;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置Dialog的title内容
         * @param title title字符资源ID
         */
        public Builder setTitle(int title) {
            // getText returns a CharSequence, and the cast holds only when the resource has no
            // styling markup, for which getText yields a plain String; the button-label overloads
            // below rely on the same cast.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * 设置默认输入框内容
         * @param text 默认输入框内容
         */
        public Builder setDefaultEdit(String text) {
            this.mText = text;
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
         * 设置默认的内容
         */
        public Builder setGrayContent(String grayContent) {
            this.grayContent = grayContent;
            return this;
        }

        /**
         * 设置警告内容
         */
        public Builder setRedContent(String redContent) {
            this.redContent = redContent;
            return this;
        }

        /**
         * Returns void rather than the Builder, so it cannot sit in a setter chain; call it on the
         * builder reference before create().
         */
        public void setCanceledOnTouchOutside(Boolean otherside) {
            this.isotherside = otherside;
        }

        @SuppressLint("InflateParams")
        public CustomTelDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CustomTelDialog dialog = new CustomTelDialog(context, R.style.uidialogstyle);
            if (isotherside) {
                dialog.setCanceledOnTouchOutside(true);
            } else {
                dialog.setCanceledOnTouchOutside(false);
            }
            // Inflating with a null parent drops the layout parameters declared on the layout's
            // root, which is why addContentView below passes an explicit width and height.
            mRootView = inflater.inflate(R.layout.dialog_tel, null);
            ((TextView) mRootView.findViewById(R.id.m_tv_title)).setText(StringUtils.isEmpty(title) ? "提示" : title);

            // Without a title the view shows the fixed prompt above. The view is hidden just when
            // title equals this exact string.
            if (!StringUtils.isEmpty(title)) {
                if (title.equals("产品个傻")) {
                    ((TextView) mRootView.findViewById(R.id.m_tv_title)).setVisibility(View.GONE);
                }
            }
            Button confirmButton = (Button) mRootView.findViewById(R.id.confirm_btn);
            Button cancelButton = (Button) mRootView.findViewById(R.id.cancel_btn);

            // A label is replaced only for non-null, non-empty text. Given null or "", the button
            // keeps the text the layout defines.
            if (!StringUtils.isEmpty(cancel_btnText))
                ((Button) mRootView.findViewById(R.id.cancel_btn)).setText(cancel_btnText);
            if (!StringUtils.isEmpty(confirm_btnText))
                ((Button) mRootView.findViewById(R.id.confirm_btn)).setText(confirm_btnText);

            if(!StringUtils.isEmpty(grayContent)) {
                ((TextView)mRootView.findViewById(R.id.contentGray)).setText(grayContent);
            }

            // The red line is made visible only when redContent is non-empty; otherwise its
            // visibility stays as the layout sets it, while the gray line above only ever has its
            // text set.
            if(!StringUtils.isEmpty(redContent)) {
                ((TextView)mRootView.findViewById(R.id.contentRed)).setVisibility(View.VISIBLE);
                ((TextView)mRootView.findViewById(R.id.contentRed)).setText(redContent);
            }

            // Without a positive listener the confirm button gets no click handler, so tapping it
            // does nothing and the dialog stays open.
            if (confirm_btnClickListener != null) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm_btnClickListener.onClick(dialog, "");
                    }
                });
            }
            // The negative listener is told which = BUTTON_NEGATIVE, the same code a standard
            // AlertDialog reports for its negative button.
            if (cancel_btnClickListener != null) {
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel_btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }

            // Content spans the dialog window's width and takes only the height its views need.
            dialog.addContentView(mRootView, new ViewGroup.LayoutParams(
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
         * Receives the dialog so the handler can dismiss it. create() always passes an empty
         * string as value.
         */
        void onClick(DialogInterface dialogInterface, String value);
    }
}
