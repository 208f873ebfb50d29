/*
 * Builds a styled dialog from values collected by chained Builder setters. create() inflates
 * dialog_download, fills the title and message, wires the two buttons to the stored
 * DialogInterface listeners, and attaches the view to a new dialog styled with uidialogstyle. The
 * Builder keeps the progress bar it found during create(), so showProgress() and setProgress() on
 * the same Builder act on the most recently created dialog; before create() they do nothing.
 * Button listeners receive the dialog itself, with BUTTON_POSITIVE or BUTTON_NEGATIVE as which.
 */
package com.garnotia.sllawer.ui.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnotia.sllawer.R;

/**
 * Upgrade dialog built through Builder: title, message, two buttons, and a download progress bar
 * that stays hidden until showProgress().
 */
public class CustomDialogForDownload extends Dialog {

    public CustomDialogForDownload(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        /**
         * -1 marks that no gravity was set, so create() leaves the layout's own gravity on the
         * message; any other value passed in replaces it.
         */
        private int messageGravity = -1;
        private String cancel_btnText;
        private String confirm_btnText;
        private DialogInterface.OnClickListener confirm_btnClickListener;
        private DialogInterface.OnClickListener cancel_btnClickListener;
        /**
         * Set by create() and overwritten by each further create(), so progress calls reach only
         * the latest dialog built by this Builder.
         */
        private ProgressBar mProgressBar;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public Builder setPositiveButton(String confirm_btnText, DialogInterface.OnClickListener listener) {
            this.confirm_btnText = confirm_btnText;
            this.confirm_btnClickListener = listener;
            return this;
        }

        /**
         * Without this call the cancel button is hidden.
         */
        public Builder setNegativeButton(String cancel_btnText, DialogInterface.OnClickListener listener) {
            this.cancel_btnText = cancel_btnText;
            this.cancel_btnClickListener = listener;
            return this;
        }

        /**
         * Works only after create(), on the dialog it built.
         */
        public void showProgress() {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Percent, 0 to 100. Works only after create().
         */
        public void setProgress(int progress) {
            if (mProgressBar != null) {
                mProgressBar.setProgress(progress);
            }
        }

        public CustomDialogForDownload create() {
            // The dialog is final so the anonymous click listeners below can pass it to the stored
            // listeners.
            final CustomDialogForDownload dialog = new CustomDialogForDownload(context, R.style.uidialogstyle);
            View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
            ((TextView) rootView.findViewById(R.id.tvTitle)).setText(title);
            TextView messageView = (TextView) rootView.findViewById(R.id.tvMessage);
            messageView.setText(message);
            if (messageGravity != -1) {
                messageView.setGravity(messageGravity);
            }
            // Kept on the Builder rather than the dialog so that showProgress() and setProgress()
            // can reach it after create() returns.
            mProgressBar = (ProgressBar) rootView.findViewById(R.id.pbDownload);
            Button confirmButton = (Button) rootView.findViewById(R.id.confirm_btn);
            Button cancelButton = (Button) rootView.findViewById(R.id.cancel_btn);
            // The confirm text is set even when no listener was given; the button then has no
            // click handler set here.
            confirmButton.setText(confirm_btnText);
            // Neither click dismisses the dialog; the listeners get it and decide.
            if (confirm_btnClickListener != null) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirm_btnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // Visibility depends on the listener, not the text: setNegativeButton with a null
            // listener still ends in the GONE branch, which also frees the button's space.
            if (cancel_btnClickListener != null) {
                cancelButton.setText(cancel_btnText);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel_btnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            } else {
                cancelButton.setVisibility(View.GONE);
            }
            // The content view fills the window's width and wraps its height.
            dialog.addContentView(rootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }
    }
}
