// Stand-in for lvfq pickerview's OptionsPickerView: a bottom dialog with three linked
// NumberPicker columns; OK reports the three selected indices.
package com.lvfq.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Context context;
    private ArrayList<T> options1;
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    private boolean linkage;
    private String title;
    private boolean[] cyclic = {false, false, false};
    private float textSize;
    private int select1;
    private int select2;
    private int select3;
    private OnOptionsSelectListener listener;
    private boolean cancelable = true;

    private NumberPicker picker1;
    private NumberPicker picker2;
    private NumberPicker picker3;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2,
                          ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        this.linkage = linkage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        select1 = option1;
        select2 = option2;
        select3 = option3;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        if (textSize > 0) {
            titleView.setTextSize(textSize);
        }
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(context);
        picker1 = newPicker(columns);
        picker2 = newPicker(columns);
        picker3 = newPicker(columns);
        root.addView(columns);

        fill(picker1, options1, select1, cyclic[0]);
        refreshColumn2(select2, select3);
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    refreshColumn2(0, 0);
                }
            }
        });
        picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (linkage) {
                    refreshColumn3(0);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(picker1.getValue(), picker2.getValue(), picker3.getValue());
                }
            }
        });

        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private NumberPicker newPicker(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextSize exists only from API 29 and takes pixels, so the sp size is
        // scaled by scaledDensity; on older devices the columns keep the default size, while the
        // library's wheels take the size on any version.
        if (textSize > 0 && Build.VERSION.SDK_INT >= 29) {
            picker.setTextSize(textSize * context.getResources().getDisplayMetrics().scaledDensity);
        }
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * Column 2 follows column 1 when linked; otherwise it shows the first list.
     */
    private void refreshColumn2(int select, int select3) {
        int i1 = linkage ? picker1.getValue() : 0;
        fill(picker2, item(options2, i1), select, cyclic[1]);
        refreshColumn3(select3);
    }

    private void refreshColumn3(int select) {
        int i1 = linkage ? picker1.getValue() : 0;
        int i2 = linkage ? picker2.getValue() : 0;
        fill(picker3, item(item(options3, i1), i2), select, cyclic[2]);
    }

    private static <E> E item(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * Shows items in the column (hidden when there are none) and selects index select.
     */
    private static void fill(NumberPicker picker, List<?> items, int select, boolean cyclic) {
        int count = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(1, count)];
        labels[0] = "";
        for (int i = 0; i < count; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(select >= 0 && select < labels.length ? select : 0);
        picker.setWrapSelectorWheel(cyclic);
        picker.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }
}
