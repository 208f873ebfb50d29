/*
 * Compares the installed app's version code with server-supplied update info and shows one of two
 * dialogs: an "up to date" notice or an update prompt. The prompt's positive button downloads the
 * APK to external storage. It then checks that the archive's package name and signing certificates
 * match the installed app before opening the system installer. Static dialog references keep at
 * most one of each dialog on screen across instances. A static flag stops further automatic
 * prompts once the user declines one. Construct with a context and an UpdateBean, then call
 * showResultDialog.
 */
package com.garnotia.sllawer.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;

import cn.finalteam.okhttpfinal.FileDownloadCallback;

import com.garnotia.sllawer.http.HttpRequest;
import com.garnotia.sllawer.modals.UpdateBean;
import com.garnotia.sllawer.ui.activity.dialog.CustomDialogForDownload;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UpgradeManager {
    private final int NEED_DOWNLOAD = 1101;

	private final int NEED_UPDATE = 1102;
	private final int UNNEED_UPDATE = 1103;
	/**
	 * Static, so once the user declines an automatic prompt, every later automatic check in the
	 * same process skips the update dialog; manual checks ignore it.
	 */
	public static boolean mIsAutoCheckCancelled = false;

	public UpdateBean mUpdateInfo;
	/**
	 * Stays 0 if the package lookup fails, so needUpdate then reports an update for any positive
	 * server version code.
	 */
	private int mCurrentVersionCode;

	/**
	 * Static so a new manager can dismiss a dialog shown by an earlier instance before showing its
	 * own.
	 */
	private static Dialog mNoUpdateDialog = null;
	private static Dialog mHasUpdateDialog = null;

	public UpgradeManager(Context context, UpdateBean updateInfo) {
		mUpdateInfo = updateInfo;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			mCurrentVersionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
	}
		
	public boolean needUpdate() {
		// Strictly less-than: installed 12 and server 13 gives true, while equal codes give false.
		return (mCurrentVersionCode < mUpdateInfo.getVersionCode());
	}
		
	public void showResultDialog(Context context, boolean isAutoCheckUpdate) {
		if(needUpdate()){
			showHasUpdateDialog(context, isAutoCheckUpdate);
		}else{
			// Automatic checks stay silent when no update exists; only a manual check shows the
			// notice.
			if(!isAutoCheckUpdate){
				showNoUpdateDialog(context);
			}
		}
	}
	
	private void showNoUpdateDialog(Context context) {
		if (mNoUpdateDialog != null) {
			try {
				mNoUpdateDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			mNoUpdateDialog = null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("系统提示");
		builder.setMessage("您当前已经是最新版本");
		builder.setPositiveButton("确定", null);
		mNoUpdateDialog = builder.create();
		mNoUpdateDialog.show();
	}

	private void showHasUpdateDialog(final Context context, final boolean isAutoCheckUpdate) {
		if (context == null)
			return;

		// A decline recorded during an earlier automatic check suppresses only automatic prompts.
		if (isAutoCheckUpdate && mIsAutoCheckCancelled) {
			return;
		}

		if (mHasUpdateDialog != null) {
			mHasUpdateDialog.dismiss();
			mHasUpdateDialog = null;
		}

		CustomDialogForDownload.Builder builder = new CustomDialogForDownload.Builder(context).setMessageGravity(Gravity.LEFT);
		
		if (mUpdateInfo.getForce() == 0 || !isAutoCheckUpdate) {
			builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (isAutoCheckUpdate) {
								mIsAutoCheckCancelled = true;
							}
							dialog.dismiss();
							mHasUpdateDialog = null;
						}
			});
		}
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						// Fixed name in the external storage root, so each download writes to the
						// same path.
						final File f = new File(Environment.getExternalStorageDirectory(), "app-server-release.apk");
						HttpRequest.download(mUpdateInfo.getDownloadUrl(), f, new FileDownloadCallback(){

							@Override
							public void onStart() {
								Log.e("progress", "start+");
								builder.showProgress();
							}

							@Override
							public void onProgress(int progress, long networkSpeed) {
								Log.e("progress", "progress+"+progress);
								builder.setProgress(progress);
							}

							@Override
							public void onFailure() {
								// Only logs; nothing dismisses the dialog, so the update button
								// can be pressed again.
								Log.e("progress", "failure+");
							}

							@Override
							public void onDone() {
								Log.e("progress", "done+");
								// A mismatched or unreadable archive is deleted and the installer
								// is never started.
								if (!isSignedAsInstalled(context, f)) {
									Log.e("progress", "failure+");
									f.delete();
									return;
								}
								Intent intent = new Intent();
								// Needed because the context passed in may not be an Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setAction(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(f),  "application/vnd.android.package-archive");
								context.startActivity(intent);
								
								// A forced prompt from an automatic check stays open after the
								// installer starts, so it is still there if installation is
								// abandoned.
								if ((mUpdateInfo.getForce() == 0) || !isAutoCheckUpdate) {
									dialog.dismiss();
									mHasUpdateDialog = null;
								}
							}});
							
					}});
		
		builder.setMessage(mUpdateInfo.getContent());
		builder.setTitle("发现新版本：" + mUpdateInfo.getVersionName());
		mHasUpdateDialog = builder.create();
		mHasUpdateDialog.setCanceledOnTouchOutside(false);
		mHasUpdateDialog.setCancelable(false);
		mHasUpdateDialog.show();
	}

	/**
	 * Returns false for an unparsable archive, a different package name, missing signatures on
	 * either side, or a failed lookup.
	 */
	private static boolean isSignedAsInstalled(Context context, File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !context.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			// Compared as sets, so order and duplicates are ignored: installed {A} against archive
			// {A, B} is false.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
			return false;
		}
	}
}
