/*
 * Builds a titled dialog with one text field and confirm and cancel buttons, set up through a
 * chained Builder. create inflates the layout, applies title, button texts and text field content,
 * and wires the buttons to the stored listeners. The confirm listener receives the field's current
 * text; the cancel listener receives BUTTON_NEGATIVE. Neither button dismisses the dialog by
 * itself, so listeners must call dismiss.
 */
package com.garnotia.sllawer.ui.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnotia.sllawer.R;
import com.garnotia.sllawer.utils.StringUtils;

/**
 * The theme is always R.style.uidialogstyle when built through the Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds settings until create; every setter except setCanceledOnTouchOutside returns the
     * builder for chaining.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String cancel_btnText;
        private String confirm_btnText;
        private OnPositiveClickListener confirm_btnClickListener;
        private DialogInterface.OnClickListener cancel_btnClickListener;

        private View mRootView;
        private String mText;
        private String mImg;
        /**
         * Defaults to true, so a tap outside cancels the dialog unless this is set to false.
         */
        private Boolean isotherside = true;
        private String mHint;
        private String mNumber;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource overloads resolve their text at once through the builder's context.
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setDefaultEdit(String hint) {
            mHint=hint;
            return this;
        }
        public Builder setDefaultNumber(String number) {
            mNumber=number;
            return this;
        }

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
         * Returns nothing, so it has to be called as a separate statement rather than inside a
         * chain.
         */
        public void setCanceledOnTouchOutside(Boolean otherside) {
            this.isotherside = otherside;
        }

        /**
         * A title must be set first, because create calls equals on it. Each call inflates a new
         * view and builds a new dialog.
         */
        public CustomDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialog dialog = new CustomDialog(context, R.style.uidialogstyle);
            if (isotherside) {
                dialog.setCanceledOnTouchOutside(true);
            } else {
                dialog.setCanceledOnTouchOutside(false);
            }
            mRootView = inflater.inflate(R.layout.dialog_customdialog, null);
            ((TextView) mRootView.findViewById(R.id.m_tv_title)).setText(title);
            Button confirmButton = (Button) mRootView.findViewById(R.id.confirm_btn);
            Button cancelButton = (Button) mRootView.findViewById(R.id.cancel_btn);
            // Button texts are applied only when non-empty, otherwise the texts from the layout
            // stay.
            if (!StringUtils.isEmpty(cancel_btnText))
                cancelButton.setText(cancel_btnText);
            if (!StringUtils.isEmpty(confirm_btnText))
                confirmButton.setText(confirm_btnText);
            // The field is filled with mText, so setText gives the starting value the user edits.
            final EditText textView = (EditText) mRootView.findViewById(R.id.m_et_text);
            textView.setText(mText);
            if (StringUtils.isEmpty(mNumber)) {
            } else {
            }
            // This exact title switches the field to decimal numeric input; any other title keeps
            // the layout's input type.
            if (title.equals("修改收费标准")) {
                textView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            // A null hint leaves the layout hint unchanged.
            if (mHint != null)
                textView.setHint(mHint);
            // Without a listener the button gets no click handler and does nothing when pressed.
            if (confirm_btnClickListener != null) {
                confirmButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirm_btnClickListener.onClick(dialog, textView.getText().toString());
                            }
                        });
            }
            if (cancel_btnClickListener != null) {
                cancelButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                cancel_btnClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
            }
            // The root view is added at full width and wrapped height under the dialog style.
            dialog.addContentView(mRootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }

    /**
     * Receives the dialog, so the caller can dismiss it, and the text field content at click time.
     */
    public interface OnPositiveClickListener {
        void onClick(DialogInterface dialog, String text);
    }

}
