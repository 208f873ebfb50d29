/*
 * Feeds a calendar in an AdapterView: each DayBean becomes a cell that shows its day, an optional
 * count of times and a highlight. The highlight depends on whether the cell is today, judged from
 * java.util.Date, and on whether its date equals the selected date set through setTempData.
 * Callers set that value and then refresh the adapter for it to show.
 */
package com.garnotia.sllawer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnotia.sllawer.R;
import com.garnotia.sllawer.modals.DayBean;
import com.garnotia.sllawer.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;

public class CalendarAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<DayBean> mData;
    /**
     * The selected date string is compared with DayBean.date; null or empty means no selection.
     */
    private String tempDate;

    public CalendarAdapter(Context mContext, ArrayList<DayBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DayBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the value; the adapter must be refreshed before the cells redraw.
     */
    public void setTempData(String data) {
        this.tempDate = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so no color,
        // background or visibility carries over from an earlier cell.
        View view = View.inflate(mContext, R.layout.item_calender, null);
        ((TextView) view.findViewById(R.id.day)).setText(getItem(position).day);

        // Today's year, month and day become strings and are compared as text with the DayBean
        // fields.
        Date date = new Date();
        String year = String.valueOf(date.getYear());
        String month = String.valueOf(date.getMonth());
        String day = String.valueOf(date.getDate());
        // A count of zero leaves the llTimes block as the layout sets it; any other count shows
        // the block with that number.
        if (getItem(position).times != 0) {
            view.findViewById(R.id.llTimes).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.times)).setText(String.valueOf(getItem(position).times));
        }
        // With a selection, the selected cell gets white text on a red circle if it is today and
        // on a blue circle otherwise; today unselected gets theme_red text, and other days get
        // gray_3 text.
        if (!StringUtils.isEmpty(tempDate)) {
            // A null year skips the today test, and month and day are read without a null check
            // once the year matches.
            if (getItem(position).year != null && getItem(position).year.equals(year) && getItem(position).month.equals(month) && getItem(position).day.equals(day)) {
                if (tempDate.equals(getItem(position).date)) {
                    ((TextView) view.findViewById(R.id.day)).setTextColor(mContext.getResources().getColor(R.color.white));
                    ((TextView) view.findViewById(R.id.day)).setBackgroundResource(R.drawable.shape_red_circle);
                } else {
                    ((TextView) view.findViewById(R.id.day)).setTextColor(mContext.getResources().getColor(R.color.theme_red));
                    ((TextView) view.findViewById(R.id.day)).setBackgroundResource(0);
                }
            }else {
                if (tempDate.equals(getItem(position).date)) {
                    ((TextView) view.findViewById(R.id.day)).setTextColor(mContext.getResources().getColor(R.color.white));
                    ((TextView) view.findViewById(R.id.day)).setBackgroundResource(R.drawable.shape_blue_circle);
                } else {
                    ((TextView) view.findViewById(R.id.day)).setTextColor(mContext.getResources().getColor(R.color.gray_3));
                    ((TextView) view.findViewById(R.id.day)).setBackgroundResource(0);
                }
            }
        } else {
            // Without a selection, only today is marked, white on a red circle; every other cell
            // shows gray_3 text with no background.
            if (getItem(position).year != null && getItem(position).year.equals(year) && getItem(position).month.equals(month) && getItem(position).day.equals(day)) {

                ((TextView) view.findViewById(R.id.day)).setTextColor(mContext.getResources().getColor(R.color.white));
                ((TextView) view.findViewById(R.id.day)).setBackgroundResource(R.drawable.shape_red_circle);
            } else {
                ((TextView) view.findViewById(R.id.day)).setTextColor(mContext.getResources().getColor(R.color.gray_3));
                ((TextView) view.findViewById(R.id.day)).setBackgroundResource(0);
            }
        }
        return view;
    }

}
