/*
 * Gives every subclass a shared lifecycle: onCreate sets up the HTTP helper, application and
 * ActUtils entry, then calls the abstract hooks setTag, initViews, the status-bar setup, initData
 * and a first refresh fetchData, in that order. A local "login_success" broadcast runs the refresh
 * again, and onStop, onResume and onDestroy clear pending requests through HttpHelper. It also
 * offers shared UI helpers: a deduplicating toast, one reused progress dialog, and hiding the soft
 * keyboard when a touch lands outside the focused EditText. Location starts on demand through
 * BaiduMapHelper; each fix goes to the registered listeners and its coordinates are stored in
 * preferences, which onCreate reads to decide whether to prompt for location permission.
 */
package com.garnotia.sllawer.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import cn.finalteam.toolsfinal.StringUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.umeng.analytics.MobclickAgent;
import com.garnotia.sllawer.LawApplication;
import com.garnotia.sllawer.R;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.utils.ActUtils;
import com.garnotia.sllawer.utils.BaiduMapHelper;
import com.garnotia.sllawer.utils.PermissionUtil;
import com.garnotia.sllawer.utils.PreferencesUtils;
import com.garnotia.sllawer.utils.WindowStatusHelper;

import java.util.Date;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Starts at 0 and is set to 1 in onStop; it is never reset here, so it stays 1 after the
     * activity has once been stopped.
     */
    protected int status = 0;
    /**
     * Passed to fetchData to tell a full reload (used by onCreate and the login receiver) from a
     * load of further pages.
     */
    protected static final int FETCH_DATA_REFRESH = 0;
    protected static final int FETCH_DATA_LOADINGMORE = 1;
    protected LawApplication mApplication;
    /**
     * One Toast is created lazily and then reused, so a new message replaces the text of the same
     * toast instead of stacking new ones.
     */
    private Toast mToast;
    /**
     * The last message shown and when it was shown, in epoch milliseconds; showToast uses both to
     * suppress repeats.
     */
    private String tempMessage;
    private long msgTime = 0;
    private MaterialDialog progressDialog;
    /**
     * Filled in by the subclass's setTag; onStop removes the HTTP tasks filed under this tag, and
     * it is skipped when empty.
     */
    protected String TAG;
    protected WindowStatusHelper windowStatusHelper;
    protected Context mContext;
    public HttpHelper mHttpHelp;
    private LoginSuccessReceiver mLoginSuccessReceiver;

    protected abstract void initViews();

    protected abstract void setTag();

    protected abstract void initData(@Nullable Bundle savedInstanceState);

    protected abstract void fetchData(int type);


    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The hook order matters: TAG is set before anything can start a request, and views exist
     * before initData and the first fetchData use them. The receiver is registered only after that
     * first fetch, so a broadcast cannot trigger a reload before setup is done.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHttpHelp = HttpHelper.getInstance();
        mContext = this;
        mApplication = (LawApplication) getApplication();
        ActUtils.getInstance().addActivity(this);
        setTag();
        initViews();
        initImmerse();
        initData(savedInstanceState);
        fetchData(FETCH_DATA_REFRESH);
        initReceiver();

        // Asks through PermissionUtil; if storage write is missing, it offers the settings page
        // below Android M and a runtime request from M on.
        String[] permissionsStr = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR};
        PermissionUtil permissionUtil = new PermissionUtil(this, permissionsStr);
        if (!PermissionUtil.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                permissionUtil.showDialogTipUserGoToAppSettting();
            } else {
                permissionUtil.showDialogTipUserRequestPermission();
            }
        } else {
            // 定位从未成功过时，引导用户去设置中开启权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Both preference values are "0.0" only when no location has been stored there as
                // "0.0" or better, so this treats a zero fix as never located and sends the user
                // to settings.
                if (PreferencesUtils.getString(mContext, "now_latitude").equals("0.0")
                        && PreferencesUtils.getString(mContext, "now_longitude").equals("0.0")) {
                    permissionUtil.showDialogTipUserGoToAppSettting();
                }
            }
        }
    }

    protected void initReceiver() {
        // Registered here from onCreate and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("login_success");
        mLoginSuccessReceiver = new LoginSuccessReceiver();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mLoginSuccessReceiver, intentFilter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a fresh press is checked; moves and releases pass through unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                // When the hide call reports success, the down event is consumed and the tapped
                // view never receives it, so the tap that closes the keyboard does nothing else.
                if (hideInputMethod(this, v)) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 点击空白位置 隐藏软键盘
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // window bounds. Example: an EditText at (100, 200) sized 300x50 spans x 100..400 and y
        // 200..250, so a touch at (50, 220) returns true; the comparisons are strict, so a touch
        // exactly on an edge also counts as outside.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 点击空白位置 隐藏软键盘
     */
    public static Boolean hideInputMethod(Context context, View token) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the token of the given view's window, so token must not be null; the result is
            // what the input method manager reports.
            return imm.hideSoftInputFromWindow(token.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * The translucent flag lets content draw under the status bar, and WindowStatusHelper then
     * fills that area with the primary dark colour.
     */
    protected void initImmerse() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        windowStatusHelper = new WindowStatusHelper(this);
        windowStatusHelper.setStatusBarViewResource(R.color.colorPrimaryDark);
    }

    public WindowStatusHelper getWindowStatusHelper() {
        return windowStatusHelper;
    }

    /**
     * Cancels this screen's tagged requests and closes the progress dialog, so neither outlives
     * the visible activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!StringUtils.isEmpty(TAG)) {
            mHttpHelp.removeTask(TAG);
        }
        disMaterialDialog();
        status = 1;
        HttpHelper.getInstance().removeAllRequest();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Clears requests left over from the screen that was in front before this one resumed.
        HttpHelper.getInstance().removeAllRequest();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this activity with the application as the current one each time it becomes
        // visible.
        mApplication.setCurrentActivity(this);
    }

    /**
     * Messages that are empty or contain any of the listed phrases are dropped silently. The same
     * text is shown at most once per 10 seconds: "A" at t=0 ms shows, "A" at t=4000 is skipped,
     * "A" at t=10000 shows again. A different text always shows at once and restarts the timer.
     */
    public void showToast(String msg) {
        if (StringUtils.isEmpty(msg)
                || msg.contains("无行程记录")
                || msg.contains("token")
                || msg.contains("网络错误")
                || msg.contains("网络连接超时"))
            return;
        long now = new Date().getTime();
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        } else {
            // Text and duration are set before the repeat check, so a skipped repeat still updates
            // the toast object.
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 20);
        if (!StringUtils.isEmpty(msg)) {
            // 相同的提示 10 秒内只显示一次
            if (msg.equals(tempMessage)) {
                if (now - msgTime >= 10000) {
                    tempMessage = msg;
                    mToast.show();
                    msgTime = new Date().getTime();
                }
            } else {
                tempMessage = msg;
                mToast.show();
                msgTime = new Date().getTime();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpHelper.getInstance().removeAllRequest();
        if (mLoginSuccessReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mLoginSuccessReceiver);
        }
        // Stops and releases the location client, whichever startLocation overload created it.
        if (mapHelper != null) {
            mapHelper.stopLocation();
            mapHelper.destroy();
        }
        ActUtils.getInstance().killActivity(this);
    }

    public void showMaterialDialog() {
        showMaterialDialog("请稍等...");
    }

    /**
     * The dialog is built only on the first call, so its text is fixed by that call; later calls
     * with another des show the first text again.
     */
    public void showMaterialDialog(String des) {
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                    .content(des)
                    .progress(true, 0)
                    .build();
        }
        // Calling show on a dialog that is already visible is avoided, so repeated calls leave it
        // as is.
        if (progressDialog.isShowing()) {
        } else {
            progressDialog.show();
        }
    }


    public void disMaterialDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Callbacks set by subclasses: the "real" one receives the raw BDLocation and the "more" one
     * receives string fields; both may be null.
     */
    private OnRealLocationListener mOnRealLocationListener;
    private OnMoreLocationListener mOnMoreLocationListener;
    private BaiduMapHelper mapHelper;
    MyLocationListener locationListener;
    MyInfiniteLocationListener infiniteLocationListener;

    /**
     * Each call builds a new BaiduMapHelper with a one-shot listener that stops location after its
     * first callback.
     */
    protected void startLocation() {
        locationListener = new MyLocationListener();
        mapHelper = new BaiduMapHelper(getApplicationContext());
        mapHelper.initLocation(locationListener);
        mapHelper.startLocation();
    }

    /**
     * Uses the continuous listener, which never stops itself, so the subclass ends it with
     * stopLocation or leaves it to onDestroy.
     */
    protected void startLocation(String infinite) {
        infiniteLocationListener = new MyInfiniteLocationListener();
        mapHelper = new BaiduMapHelper(getApplicationContext());
        mapHelper.initLocation(infiniteLocationListener);
        mapHelper.startLocation();

    }

    protected void stopLocation() {
        if (mapHelper != null) {
            mapHelper.stopLocation();
        }
    }

    protected void setOnRealLocationListener(OnRealLocationListener onLocationListener) {
        mOnRealLocationListener = onLocationListener;
    }

    protected void setOnMoreLocationListener(OnMoreLocationListener onLocationListener) {
        mOnMoreLocationListener = onLocationListener;
    }

    /**
     * Delivers a single fix: string fields to the "more" listener, with longitude before latitude,
     * then the raw fix to the "real" listener. It stores the coordinates for onCreate's permission
     * check and stops location even when the fix is null.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && mOnMoreLocationListener != null) {
                mOnMoreLocationListener.getLocation(location.getLocationDescribe(),
                        String.valueOf(location.getLongitude()),
                        String.valueOf(location.getLatitude()),
                        location.getAddress().address,
                        location.getCity());
            }
            if (location != null && mOnRealLocationListener != null) {
                mOnRealLocationListener.getLocation(location);
            }
            if (location != null) {
                PreferencesUtils.putString(mContext, "now_latitude", String.valueOf(location.getLatitude()));
                PreferencesUtils.putString(mContext, "now_longitude", String.valueOf(location.getLongitude()));
            }
            stopLocation();
        }
    }

    /**
     * Same delivery and storage as the one-shot listener, but it sends nothing to the "more"
     * listener and keeps receiving updates.
     */
    public class MyInfiniteLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null && mOnRealLocationListener != null) {
                mOnRealLocationListener.getLocation(location);
            }
            if (location != null) {
                PreferencesUtils.putString(mContext, "now_latitude", String.valueOf(location.getLatitude()));
                PreferencesUtils.putString(mContext, "now_longitude", String.valueOf(location.getLongitude()));
            }
        }
    }

    public interface OnLocationListener {
        void getLocation(String longitude, String latitude);
    }

    /**
     * Parameters arrive in this order: description, longitude, latitude, address, city.
     */
    public interface OnMoreLocationListener {
        void getLocation(String locationDescribe,
                         String longitude,
                         String latitude,
                         String address,
                         String city);
    }

    public interface OnRealLocationListener {
        void getLocation(BDLocation location);
    }

    /**
     * 关闭软键盘
     */
    protected void hideInput() {
        // Unlike hideInputMethod, this needs no focused view; it uses the decor view's window
        // token.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Runs a full reload whenever a local "login_success" broadcast arrives, so data fetched
     * before login is replaced.
     */
    private class LoginSuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            fetchData(FETCH_DATA_REFRESH);
        }
    }
}
