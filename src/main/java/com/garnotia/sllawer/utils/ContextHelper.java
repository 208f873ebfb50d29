/*
 * Process-wide singleton that sends the user back to the login screen. init must run exactly once;
 * before that, getInstance returns null. logout wipes the saved token and push state, closes
 * tracked activities and opens LoginActivity, using the top running task to decide which path to
 * take.
 */
package com.garnotia.sllawer.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.garnotia.sllawer.LawApplication;
import com.garnotia.sllawer.MainActivity;
import com.garnotia.sllawer.constants.SharePreferenceConstant;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.modals.AccountBean;
import com.garnotia.sllawer.ui.activity.LoginActivity;

import java.util.List;

public class ContextHelper {
    private static ContextHelper instance;

    private final Context mContext;
    private final LawApplication mApplication;
    private long msgTime = 0;

    /**
     * getApplicationContext must return a LawApplication, or construction fails with a
     * ClassCastException.
     */
    protected ContextHelper(Context context) {
        mContext = context;
        mApplication = (LawApplication) mContext.getApplicationContext();
    }

    /**
     * A second call throws instead of replacing the instance, so getInstance keeps returning the
     * first helper.
     */
    public static synchronized void init(Context context) throws Exception {
        if (instance != null) {
            throw new Exception();
        } else {
            instance = new ContextHelper(context);
        }
    }

    public static ContextHelper getInstance() {
        return instance;
    }

    /**
     * 请重新登陆
     */
    public void logout(final String msg) {
        // Clears the token, the push login flag and the push alias, then calls needLogin, which
        // opens LoginActivity only when no user info is saved. Otherwise the login screen is
        // opened below, only when LoginActivity is not on top.
        if (mContext != null) {
            PreferencesUtils.putString(mContext, SharePreferenceConstant.TOKEN, "");
            PreferencesUtils.putInt(mContext, "hasJpushLogin", 0);
            JPushInterface.setAliasAndTags(mContext, "", null, null);
            HttpHelper.getInstance().removeAllDefaultRequest();
            // needLogin runs before clearUserInfo below, so it checks the account as saved at
            // logout and opens LoginActivity only if that account already had no id.
            needLogin();
            ActUtils.getInstance().desAllActivity(LawApplication.class);
            // If MainActivity is on top, the first branch runs. If any other screen except
            // LoginActivity is on top, the second branch runs and closes tracked activities again.
            // If LoginActivity is on top, neither runs and user info is not cleared here.
            if (!isForeground(mContext, LoginActivity.class.getName())
                    && isForeground(mContext, MainActivity.class.getName())) {
                mApplication.clearUserInfo();
                Intent login = new Intent(mContext, LoginActivity.class);
                login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(login);


            } else if (!isForeground(mContext, LoginActivity.class.getName())) {
                ActUtils.getInstance().desAllActivity(LawApplication.class);
                mApplication.clearUserInfo();
                Intent login = new Intent(mContext, LoginActivity.class);
                login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(login);
            }
        }
    }

    /**
     * Returns true, and opens LoginActivity, when the saved user info has no id.
     */
    public boolean needLogin() {
        // getUserInfo must return an account, even one without an id; a null result would throw
        // here.
        AccountBean accountBean = mApplication.getUserInfo();
        if (StringUtils.isEmpty(accountBean.getId())) {
            Intent login = new Intent(mContext, LoginActivity.class);
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(login);
        }
        return StringUtils.isEmpty(accountBean.getId());
    }

    /**
     * 判断某个界面是否在前台
     *
     * @param context  Context
     * @param classStr 界面名
     * @return 是否在前台显示
     */
    private boolean isForeground(Context context, String classStr) {
        // A null context or an empty class name counts as not in the foreground.
        if (context == null || StringUtils.isEmpty(classStr)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only one task is requested, so only the top activity of the most recent task is
        // compared, and the class name must match exactly.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (classStr.equals(cpn.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
