/*
 * Sets up the app process. At class load it installs a default pull-to-refresh header. In onCreate
 * it starts the HTTP helpers, push, map, crash-report and analytics SDKs, restores the cached
 * account and listens for local upgrade broadcasts. The account is held in mUserInfo and kept in
 * step with preferences by saveUserInfo and clearUserInfo. Each upgrade broadcast carries an
 * UpdateBean; handleUpgrade asks needUpdate to compare its version code with the installed one,
 * then either downloads the package over Wi-Fi or shows an upgrade dialog on the activity last
 * passed to setCurrentActivity.
 */
package com.garnotia.sllawer;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;
import cn.finalteam.okhttpfinal.Part;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.garnotia.sllawer.constants.Constants;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.modals.AccountBean;
import com.garnotia.sllawer.modals.UpdateBean;
import com.garnotia.sllawer.utils.ContextHelper;
import com.garnotia.sllawer.utils.PreferencesUtils;
import com.garnotia.sllawer.utils.UpgradeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;

public class LawApplication extends Application {
    /**
     * Assigned to this at the start of onCreate, so it is null until then; handleUpgrade calls
     * needUpdate through it.
     */
    private LawApplication mContext;
    private AccountBean mUserInfo;
    /**
     * Activity last passed to setCurrentActivity, null until the first call; the upgrade flow uses
     * it to host the dialog and as the context for its broadcast.
     */
    private FragmentActivity mCurrentActivity;
    /**
     * Asks only about the Wi-Fi network type, so a device online over mobile data still gets false
     * here.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWiFiNetworkInfo.isConnected();
    }

    static {
        // Runs once when the class loads, before any SmartRefreshLayout can be built, so every
        // layout without its own header gets a water-drop header tinted theme_red on white.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.theme_red, android.R.color.white);
                return new WaterDropHeader(context);
            }
        });
     }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Each helper init has its own try, so a failure in one is printed and startup still
        // reaches the later SDK setup.
        try {
            HttpHelper.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ContextHelper.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }

        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());
        try {
            // Restores the account saved by saveUserInfo; on either reflection exception mUserInfo
            // stays null, so getUserInfo callers must allow for null.
            mUserInfo = PreferencesUtils.getObjectFromSp(this, AccountBean.class);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The shared params, headers and interceptor list are all empty, so OkHttpFinal adds
        // nothing to requests beyond the timeout and debug flag.
        List<Part> commonParams = new ArrayList<>();

        Headers commonHeaders = new Headers.Builder()
                .build();

        List<Interceptor> interceptorList = new ArrayList<>();

        OkHttpFinalConfiguration.Builder configBuilder = new OkHttpFinalConfiguration.Builder()
                .setCommenParams(commonParams)
                .setCommenHeaders(commonHeaders)
                .setTimeout(Constants.REQ_TIMEOUT)
                .setInterceptors(interceptorList)
                .setDebug(true);


        // Must run after the configuration is fully built; later setter calls on configBuilder
        // would not reach the running instance.
        OkHttpFinal.getInstance().init(configBuilder.build());

        IntentFilter mFilter = new IntentFilter(Constants.BROADCAST_UPDATE_UPGRADE_INFO);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is registered locally for the whole process, so only broadcasts sent
        // through LocalBroadcastManager in this app reach handleUpgrade.
        broadcastManager.registerReceiver(new UpgradeBroadcastReceiver(), mFilter);

        SDKInitializer.initialize(getApplicationContext());
        /***bugly***/
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        UMConfigure.init(getApplicationContext(), "YOUR_UMENG_APP_KEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "");

        MobclickAgent.setScenarioType(mContext, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    public AccountBean getUserInfo() {
        return mUserInfo;
    }

    /**
     * Saves first and updates the cache only if that succeeds; on IllegalAccessException the old
     * mUserInfo is kept, so memory and preferences stay matched.
     */
    public void saveUserInfo(AccountBean userInfoModel) {
        try {
            PreferencesUtils.save(this, userInfoModel);
            mUserInfo = userInfoModel;
            Log.e("userInfo", mUserInfo.toString());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Only a FragmentActivity is accepted, though getCurrentActivity hands it back as a plain
     * Activity.
     */
    public void setCurrentActivity(FragmentActivity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }

    /**
     * Inner class so the callback can reach handleUpgrade and the application's fields.
     */
    private class UpgradeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleUpgrade(intent);
        }
    }

    /**
     * Does nothing unless the intent carries an UpdateBean under Constants.UPGRADE_INFO.
     */
    private void handleUpgrade(Intent intent) {
        UpdateBean upgradeInfo = (UpdateBean) intent.getSerializableExtra(Constants.UPGRADE_INFO);
        if (upgradeInfo != null) {
            UpgradeManager mUpgradeInstance = new UpgradeManager(this, upgradeInfo);
            switch (mContext.needUpdate(upgradeInfo.getVersionCode())) {
                case NEED_DOWNLOAD:


                    if (isWifiConnected(LawApplication.this)) {
                        // For version code 15 the package downloads to
                        // /sdcard/app-server-release-15.tmp and is renamed to
                        // app-server-release-15.apk only when done, so the .apk name is never put
                        // on a partial file.
                        String apkName = "app-server-release-" + upgradeInfo.getVersionCode() + ".tmp";
                        final File f = new File("/sdcard/" + apkName);
                        String apkfinal = "app-server-release-" + upgradeInfo.getVersionCode() + ".apk";
                        final File tf = new File("/sdcard/" + apkfinal);

                        // Removes a leftover temp file from an earlier attempt so the download
                        // starts from an empty file.
                        if (f.exists()) {
                            f.delete();
                        }
                        HttpHelper.getInstance().download(upgradeInfo.getDownloadUrl(), f, new FileDownloadCallback() {
                            @Override
                            public void onStart() {
                                Log.e("progress", "start+");
                            }

                            @Override
                            public void onProgress(int progress, long networkSpeed) {
                                Log.e("progress", "progress+" + progress);
                            }

                            // Deletes the partial temp file so the next attempt starts fresh.
                            @Override
                            public void onFailure() {
                                Log.e("progress", "failure+");
                                if (f.exists()) {
                                    f.delete();
                                }
                            }

                            @Override
                            public void onDone() {
                                Log.e("progress", "done+");
                                // Renames only when the temp file exists as a regular file; the
                                // return value of renameTo is not checked.
                                if (f.exists() && f.isFile()) {
                                    f.renameTo(tf);
                                }
                                // The broadcast has no UPGRADE_INFO extra, so when it comes back
                                // to this receiver handleUpgrade stops at its null check instead
                                // of starting another download.
                                LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(mCurrentActivity);
                                //构建意图
                                Intent intent = new Intent(Constants.BROADCAST_UPDATE_UPGRADE_INFO);
                                //发送广播
                                mLocalBroadcastManager.sendBroadcast(intent);
                            }
                        });
                    }

                    break;
                case NEED_UPDATE:
                    // Needs setCurrentActivity to have been called, since the dialog is shown on
                    // that activity.
                    mUpgradeInstance.showResultDialog(getCurrentActivity(),true);
                    break;
                case UNNEED_UPDATE:


                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Compile-time constant fields, which is what lets them serve as case labels in handleUpgrade.
     */
    private final int NEED_DOWNLOAD = 1101;
    private final int NEED_UPDATE = 1102;
    private final int UNNEED_UPDATE = 1103;

    /**
     * Reads the installed versionCode and compares it with thatVersion. For example, installed 12
     * and thatVersion 14 gives NEED_UPDATE, while an equal or lower thatVersion gives
     * UNNEED_UPDATE.
     */
    public int needUpdate(int thatVersion) {
        // Used only when the package lookup throws, so a failed lookup compares as version 13.
        int mCurrentVersionCode = 13;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            mCurrentVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);

        }

        File f =  new File("/sdcard/app-server-release-" + thatVersion + ".apk");
        if(f.exists()&&f.isFile()) {
        }
        if (mCurrentVersionCode < thatVersion) {
            return NEED_UPDATE;
        } else {
            return UNNEED_UPDATE;
        }
    }
    /**
     * Stores a blank AccountBean through saveUserInfo, so getUserInfo then returns an empty
     * object, not null.
     */
    public void clearUserInfo(){
        AccountBean model = new AccountBean();
        saveUserInfo(model);
    }

}
