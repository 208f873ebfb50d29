package com.garnotia.sllawer.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

public class AlertPickerUtil {

    /**
     * Shows the options as a list dialog at the bottom of the screen. Tapping one closes the dialog
     * and calls onClick with the dialog's list view and the option's index.
     */
    public static void alertBottomWheelOption(Context context, ArrayList<String> list, final OnWheelViewClick click) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(list.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (click != null) {
                            click.onClick(((AlertDialog) dialogInterface).getListView(), which);
                        }
                    }
                })
                .create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        dialog.show();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface OnWheelViewClick {
        void onClick(View view, int position);
    }
}
