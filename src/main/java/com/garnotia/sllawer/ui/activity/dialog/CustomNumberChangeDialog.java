/*
 * Offers a choice between a preset number and a newly typed one, then passes the chosen value to
 * the confirm listener. The two check boxes act as a pair: checking either one unchecks the other,
 * and focus and the soft keyboard follow the choice. Focusing the edit field checks the "new" box,
 * which keeps the boxes in step with where the user is typing. Setup follows the same Builder
 * pattern as CustomDialog, but uses a different layout.
 */
package com.garnotia.sllawer.ui.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garnotia.sllawer.R;
import com.garnotia.sllawer.utils.StringUtils;

public class CustomNumberChangeDialog extends Dialog {

    public CustomNumberChangeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The context must be an Activity, because the check box listeners cast it to one to reach the
     * input method manager.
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
        private Boolean isotherside = true;
        private String mHint;
        private String mNumber;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setDefaultEdit(String hint) {
            mHint = hint;
            return this;
        }

        /**
         * The preset value shown next to the "default" check box; when null or empty, the layout
         * text stays in place.
         */
        public Builder setDefaultNumber(String number) {
            mNumber = number;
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


        public void setCanceledOnTouchOutside(Boolean otherside) {
            this.isotherside = otherside;
        }

        /**
         * Each call inflates a new view and returns a new dialog; the title is set without being
         * read, so no title value is required.
         */
        public CustomNumberChangeDialog create() {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomNumberChangeDialog dialog = new CustomNumberChangeDialog(context, R.style.uidialogstyle);
            if (isotherside) {
                dialog.setCanceledOnTouchOutside(true);
            } else {
                dialog.setCanceledOnTouchOutside(false);
            }
            mRootView = inflater.inflate(R.layout.dialog_number_customdialog, null);
            ((TextView) mRootView.findViewById(R.id.m_tv_title)).setText(title);
            Button confirmButton = (Button) mRootView.findViewById(R.id.confirm_btn);
            Button cancelButton = (Button) mRootView.findViewById(R.id.cancel_btn);
            // These four views hold the choice state; create's listeners and the confirm handler
            // read them directly rather than storing a selection.
            final EditText tvNew = (EditText) mRootView.findViewById(R.id.tvNew);
            final TextView tvDefault = (TextView) mRootView.findViewById(R.id.tvDefault);
            final CheckBox cbDefault = (CheckBox) mRootView.findViewById(R.id.cb1);
            final CheckBox cbNew = (CheckBox) mRootView.findViewById(R.id.cb2);
            if (!StringUtils.isEmpty(confirm_btnText)) {
                confirmButton.setText(confirm_btnText);
            }
            // The preset is only displayed; the value returned later is whatever this view shows
            // at click time.
            if (!StringUtils.isEmpty(mNumber)) {
                tvDefault.setText(mNumber);
            }
            // Checking "default" unchecks "new", takes focus off the edit field and hides the
            // keyboard. Unchecking does nothing, so both boxes can end up unchecked.
            cbDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        cbNew.setChecked(false);
                        tvNew.clearFocus();
                        // The keyboard is hidden through the root view's window token, since the
                        // edit field has just lost focus.
                        InputMethodManager imm = (InputMethodManager) ((Activity) context)
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mRootView.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
            // Entering the field checks "new"; that box's listener then unchecks "default".
            // Leaving the field changes nothing.
            tvNew.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        cbNew.setChecked(true);
                    }
                }
            });
            // Checking "new" unchecks "default" and moves focus and the keyboard to the edit
            // field.
            cbNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        cbDefault.setChecked(false);
                        // requestFocus triggers the focus listener, which calls setChecked(true)
                        // on a box that is already checked; CompoundButton does not fire its
                        // listener when the state does not change, so no loop follows.
                        tvNew.requestFocus();
                        InputMethodManager imm = (InputMethodManager) ((Activity) context)
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(tvNew, 0);
                    }
                }
            });
            // No listener means no click handler; a handler, when set, must dismiss the dialog
            // itself.
            if (confirm_btnClickListener != null) {
                confirmButton
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // "Default" checked returns the preset text; otherwise the typed
                                // text is returned, even when neither box is checked or the field
                                // is empty. Example: preset "120" checked gives "120"; after
                                // tapping the field and typing "150" it gives "150".
                                confirm_btnClickListener.onClick(dialog, cbDefault.isChecked() ? tvDefault.getText().toString() : tvNew.getText().toString());
                            }
                        });
            }
            // The cancel button's label always comes from the layout here, while the listener
            // receives BUTTON_NEGATIVE.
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
            dialog.addContentView(mRootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }

    /**
     * The text passed is the chosen value, either the preset or the typed number, as a string.
     */
    public interface OnPositiveClickListener {
        void onClick(DialogInterface dialog, String text);
    }

}
