/*
 * Base class for fragments that load their data through fetchData, which subclasses must supply
 * along with getTAG. onCreate caches the host activity, the application, the stored "iden"
 * preference and the HttpHelper singleton. It also registers a local receiver for "login_success",
 * so fetchData(FETCH_DATA_REFRESH) runs on each resume and on each login broadcast. onStop cancels
 * all HttpHelper requests and unregisters the receiver. The class also offers a progress dialog,
 * either its own or the host BaseActivity's, and a single reused Toast that drops some messages.
 */
package com.garnotia.sllawer.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.garnotia.sllawer.LawApplication;
import com.garnotia.sllawer.http.HttpHelper;
import com.garnotia.sllawer.ui.activity.BaseActivity;
import com.garnotia.sllawer.utils.PreferencesUtils;
import com.garnotia.sllawer.utils.StringUtils;

public abstract class BaseFragment extends Fragment {
	/**
	 * FETCH_DATA_REFRESH (0) and FETCH_DATA_LOADINGMORE (1) are the values passed to fetchData.
	 */
	protected static final int FETCH_DATA_REFRESH = 0;
	protected FragmentActivity mActivity;
	protected LawApplication mApplication;
	protected String TAG;
	private String title;
	private int mTitleColor;
	private int iconId;
	/**
	 * Read once in onCreate and not read again afterwards.
	 */
	public String iden;

	private MaterialDialog progressDialog;
	private BroadcastReceiver mLoginSuccessReceiver;

	private HttpHelper mHttpHelp;
	private Toast mToast;
	protected static final int FETCH_DATA_LOADINGMORE = 1;

	protected OnLocationListener mOnLocationListener;
	private ImageView mIvIcon;
	public void showMaterialDialog() {
		showMaterialDialog("请稍等...");
	}

	public void showMaterialDialog(String tips) {
		// The dialog is built only once, so its text stays the tips from the first call even when
		// later calls pass other tips.
		if (progressDialog == null) {
			progressDialog = new MaterialDialog.Builder(getActivity())
					.content(tips).progress(true, 0).build();
		}
		// Guards against showing a dialog that is already on screen.
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	public void disMaterialDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean hasLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleColor() {
		return mTitleColor;
	}

	public void setTitleColor(int titleColor) {
		mTitleColor = titleColor;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an attached activity whose application object is a LawApplication, or the cast
		// fails.
		mApplication = (LawApplication) getActivity().getApplicationContext();
		mActivity = getActivity();
		iden = PreferencesUtils.getString(mActivity, "iden");
		mHttpHelp=HttpHelper.getInstance();

		// Runs after mActivity is set, because the receiver is registered with it.
		initReceiver();
		getTAG();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	protected void initReceiver() {
		IntentFilter intentFilter = new IntentFilter("login_success");
		mLoginSuccessReceiver = new LoginSuccessReceiver();
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(
				mLoginSuccessReceiver, intentFilter);
	}
 /**
  * True by default. After stopFetchOnResume, resumes stop fetching for the rest of this instance's life,
  * but login broadcasts still fetch.
  */
 boolean fetchOnResume=true;
	@Override
	public void onResume() {
		super.onResume();
		// Also runs on the first resume after creation, so the first load comes from here.
		if(fetchOnResume) {
			fetchData(FETCH_DATA_REFRESH);
		}
	}
	public void stopFetchOnResume(){
		fetchOnResume=false;
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	private boolean skipStatistic() {
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (skipStatistic()) {
			return;
		}
	}



	protected abstract void fetchData(int fetchType);

	public abstract void getTAG();

	/**
	 * Uses the host activity's dialog, not this fragment's progressDialog, so the host must be a
	 * BaseActivity.
	 */
	public void showLoading() {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).showMaterialDialog();
		}
	}

	public void dismissLoading() {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).disMaterialDialog();

		}
	}

	protected String getPageString() {
		return this.getClass().getName();
	}

	public void showToast(String msg) {
		// Empty messages, and any message containing "token" or one of the other listed phrases,
		// are dropped without showing a toast.
		if (StringUtils.isEmpty(msg) || msg.contains("无行程记录")
				|| msg.contains("token") || msg.contains("网络错误") ||msg.contains("网络连接超时"))
			return;
		// One Toast is reused, so a new message replaces the text of the one on screen instead of
		// queueing behind it.
		if (null == mToast) {
			mToast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		// The toast is centred horizontally with a vertical offset of 20.
		mToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 20);
		if (!StringUtils.isEmpty(msg)) {
			mToast.show();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels pending requests on the shared HttpHelper instance when the fragment leaves the
		// screen.
		HttpHelper.getInstance().removeAllRequest();

		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
				mLoginSuccessReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		HttpHelper.getInstance().removeAllRequest();
	}

	/**
	 * Stored for subclasses to call with city and coordinate results.
	 */
	protected void setOnLocationListener(OnLocationListener onLocationListener) {
		mOnLocationListener = onLocationListener;
	}

	/**
	 * The fragment's view, which must have been created (the support library 28 Fragment has no
	 * requireView).
	 */
	public final View requireView() {
		View view = getView();
		if (view == null) {
			throw new IllegalStateException("Fragment " + this + " has no view");
		}
		return view;
	}

	/**
	 * Delivers a city name, or a latitude and longitude passed as strings.
	 */
	public interface OnLocationListener {
		void getCityName(String result);

		void getLocation(String latitude, String longitude);
	}

	private class LoginSuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This refreshes even when stopFetchOnResume has turned off fetching on resume.
			fetchData(FETCH_DATA_REFRESH);
		}
	}
}
