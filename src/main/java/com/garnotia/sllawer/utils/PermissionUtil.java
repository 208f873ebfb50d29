/*
 * Checks single permissions and, for one activity and permission set, shows two dialogs. One
 * requests the permissions again; the other sends the user to the app's system settings page. Both
 * dialogs build the same label list, where only write storage, fine location and read calendar add
 * a label, each at most once. The request uses code 321 and the settings page is opened for result
 * with code 123, so the activity's result handlers must check for these numbers.
 */
package com.garnotia.sllawer.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import java.lang.reflect.Method;

public class PermissionUtil {

    private String[] mPermissions;
    private Activity mContext;

    /**
     * On API 23 and later, calls Context.checkSelfPermission by reflection, and any reflection
     * error gives false; earlier versions ask PackageManager whether this package holds the
     * permission.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }

        return result;
    }

    /**
     * The activity hosts the dialogs, the permission request and the settings screen; the array is
     * both labelled in the dialogs and requested.
     */
    public PermissionUtil(Activity context, String[] permissions) {
        mContext = context;
        mPermissions = permissions;
    }

    public void showDialogTipUserRequestPermission() {

        String names = "";

        // The contains checks keep each label to one entry. Example: write storage, fine location,
        // write storage gives 相册，地理位置， before the trailing comma is cut; other permissions add
        // nothing.
        for (int i = 0; i < mPermissions.length; i++) {
            if (mPermissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!names.contains("相册")) {
                    names += "相册，";
                }
            }
            if (mPermissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (!names.contains("地理")) {
                    names += "地理位置，";
                }
            }
            if (mPermissions[i].equals(Manifest.permission.READ_CALENDAR)) {
                if (!names.contains("日历")) {
                    names += "日历，";
                }
            }
        }

        // 去掉末尾的逗号
        if (names.length() > 0) {
            names = names.substring(0, names.length() - 1);
        }

        // With no recognised permission, names stays empty and the message names no permission.
        new AlertDialog.Builder(mContext)
                .setTitle("权限未授予")
                .setMessage("由于需要获取" + names + "权限为您提供相应的服务")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startRequestPermission();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();
    }

    private void startRequestPermission() {
        // 321 is the request code the activity's onRequestPermissionsResult receives for this
        // request.
        ActivityCompat.requestPermissions(mContext, mPermissions, 321);
    }

    public void showDialogTipUserGoToAppSettting() {

        String names = "";

        // Builds labels the same way as showDialogTipUserRequestPermission; the two loops must be
        // kept in step when a permission is added.
        for (int i = 0; i < mPermissions.length; i++) {
            if (mPermissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!names.contains("相册")) {
                    names += "相册，";
                }
            }
            if (mPermissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (!names.contains("地理")) {
                    names += "地理位置，";
                }
            }
            if (mPermissions[i].equals(Manifest.permission.READ_CALENDAR)) {
                if (!names.contains("日历")) {
                    names += "日历，";
                }
            }
        }

        // 去掉末尾的逗号
        if (names.length() > 0) {
            names = names.substring(0, names.length() - 1);
        }

        new AlertDialog.Builder(mContext)
                .setTitle("权限未授予")
                .setMessage("请在-应用设置-权限-中，允许速律使用" + names + "等权限来为您提供服务")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();
    }

    private void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI for this app makes the settings intent open this app's details page.
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        // Started for result with code 123, so the activity's onActivityResult sees that code when
        // the user returns.
        mContext.startActivityForResult(intent, 123);
    }
}
