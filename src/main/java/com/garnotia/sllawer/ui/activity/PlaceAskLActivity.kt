/*
 * Shows the screen for placed consultation calls: an on/off switch for taking calls, the call
 * cost, the balance, an unanswered count, a banner and the current address. initViews builds the
 * title bar, checks location permission before locating, sizes the banner and wires every click
 * handler; a location listener posts each new position to the server. fetchData loads the index
 * data, fills the views, sets the switch and opens a recharge prompt when the balance is below the
 * cost. An EventBus subscriber, registered in initViews and removed in onDestroy, reruns fetchData
 * on each NewMessageEvent. placeCount is shared by fetchData and the switch listener so that
 * switch changes made in code are not posted.
 */
package com.garnotia.sllawer.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.allure.lbanners.LMBanners
import com.allure.lbanners.transformer.TransitionEffect
import com.garnotia.sllawer.R
import com.garnotia.sllawer.event.NewMessageEvent
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.PlaceAskLIndexResponse
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.modals.BannerBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.activity.dialog.CustomTelDialog
import com.garnotia.sllawer.ui.adapter.BannerAdapter
import com.garnotia.sllawer.utils.DensityUtil
import com.garnotia.sllawer.utils.PermissionUtil
import com.garnotia.sllawer.utils.PreferencesUtils
import com.garnotia.sllawer.utils.StringUtils

import kotlinx.android.synthetic.main.activity_place_ask_l.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class PlaceAskLActivity : BaseActivity() {
    /**
     * The same view as mLbBanners, cast to LMBanners<BannerBean> so fetchData can set the adapter
     * with the typed image list.
     */
    var mBanners: LMBanners<BannerBean>? = null
    var neededPermissions: Array<String>? = null
    var permissionUtil: PermissionUtil? = null
    var dialog: CustomTelDialog? = null
    var longitude: String = ""
    var latitude: String = ""
    /**
     * Stays false for the silent location update at startup and becomes true once the user taps
     * the location row, so only later successful updates show a toast.
     */
    var needToast: Boolean = false
    /*默认*/
    var placeCount: Int = 0

    override fun setTag() {
        //do nothing
    }

    override fun initData(savedInstanceState: Bundle?) {
        //do nothing
    }

    override fun initViews() {
        setContentView(R.layout.activity_place_ask_l)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener {
            finish()
        }
        EventBus.getDefault().register(this)
        val action1 = object : TitleBar.Action {
            override fun performAction(view: View?) {
            }

            override fun getText(): String {
                return ""
            }

            override fun getDrawable(): Int {
                return R.mipmap.icon_question
            }
        }
        title_bar.addAction(action1)
        title_bar.getViewByAction(action1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity<BriefActivity>("type" to "11")
            }
        })
        //申请权限
        neededPermissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // The helper holds all three permissions, but only fine location is checked before
        // locating.
        permissionUtil = PermissionUtil(this@PlaceAskLActivity, neededPermissions)
        //检测是否有定位权限
        if (!PermissionUtil.checkPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Permissions cannot be requested at runtime below API 23, so the user is sent to app
            // settings; on 23 and above a request dialog is shown instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                permissionUtil?.showDialogTipUserGoToAppSettting()
            } else {
                //申请权限
                permissionUtil?.showDialogTipUserRequestPermission()
            }
        } else {
            //有权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // With permission granted, when both stored coordinates equal the string "0.0",
                // the user is sent to settings rather than starting location.
                if (PreferencesUtils.getString(mContext, "now_latitude").equals("0.0") && PreferencesUtils.getString(mContext, "now_longitude").equals("0.0")) {
                    permissionUtil?.showDialogTipUserGoToAppSettting()
                } else {
                    startLocation()
                }
            } else {
                startLocation()
            }
        }

        val layoutParams = mLbBanners.getLayoutParams()
        val screenWidth = DensityUtil.getScreenWidth(mContext)//获取屏幕宽度
        // The banner keeps a 2:1 ratio, so a 1080 px wide screen gives a 1080 x 540 banner.
        val screeHeight = screenWidth / 2
        layoutParams.width = screenWidth
        layoutParams.height = screeHeight
        mLbBanners.setLayoutParams(layoutParams)
        mLbBanners.setHoriZontalTransitionEffect(TransitionEffect.Alpha)
        mBanners = findViewById(R.id.mLbBanners) as LMBanners<BannerBean>
        setOnMoreLocationListener(object : BaseActivity.OnMoreLocationListener {
            override fun getLocation(attr: String?, longitude: String?, latitude: String?, adds: String?, city: String?) {
                // runOnUiThread keeps the address view update on the main thread, whichever thread
                // delivers this callback.
                runOnUiThread {
                    addr.setText(adds)
                }
                // Every location delivered here is posted; the argument order is latitude, then
                // longitude, then city.
                mHttpHelp.postChangeLawyerAddress(latitude, longitude, city, object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
                    override fun onLogicSuccess(t: RegisterCodeResponse?) {
                        super.onLogicSuccess(t)
                        if (needToast) {
                            showToast("地理位置已更新")
                        }
                    }

                    override fun onFailure(errorCode: Int, msg: String?) {
                        super.onFailure(errorCode, msg)
                        showToast(msg)
                    }
                })
            }
        })
        rlUnCatch.onClick {
            startActivity<UnCatchPlaceLawyerActivity>()
        }
        rlHistory.onClick {
            startActivity<PlaceLawyerHistoryActivity>()
        }
        switch1.setOnCheckedChangeListener { view, isChecked ->
            if (placeCount != 0) {
                showMaterialDialog()
                mHttpHelp.postChangeLawyerPlaceStatus(if (isChecked) "1" else "0", object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
                    override fun onLogicSuccess(t: RegisterCodeResponse?) {
                        super.onLogicSuccess(t)
                        if (isChecked)
                            showToast("开始接单啦")
                    }

                    override fun onFailure(errorCode: Int, msg: String?) {
                        super.onFailure(errorCode, msg)
                        // The count is reset to 0 so that the setChecked revert below re-enters
                        // this listener without posting; the listener then sets placeCount back to
                        // 1.
                        placeCount = 0
                        showToast(msg)
                        switch1.setChecked(!isChecked)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Closes the progress dialog opened before the request, on success and on
                        // failure alike.
                        disMaterialDialog()
                    }
                })
            }
            placeCount++
        }
        mRlChooseLocation.onClick {
            needToast = true
            // This path needs both fine and coarse location, while the check at startup needs only
            // fine location.
            if (PermissionUtil.checkPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) && PermissionUtil.checkPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                //位置权限已申请
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PreferencesUtils.getString(mContext, "now_latitude").equals("0.0") && PreferencesUtils.getString(mContext, "now_longitude").equals("0.0")) {
                        permissionUtil?.showDialogTipUserGoToAppSettting()
                    } else {
                        startLocation()
                    }
                } else {
                    startLocation()
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    permissionUtil?.showDialogTipUserGoToAppSettting()
                } else {
                    //申请权限
                    permissionUtil?.showDialogTipUserRequestPermission()
                }
            }
        }
        tvOnline.onClick {
            startActivity<OnlineAskLActivity>()
            // This screen closes after the other call mode opens, so it is not left behind it in
            // the back stack.
            finish()
        }
        tvCall.onClick {
            startActivity<TelAskLActivity>()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in initViews.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewMessageEvent) {
        // Any new message reloads the whole index; fetchData does not use the style argument.
        fetchData(FETCH_DATA_REFRESH)
    }

    fun showDialog() {
        // Each call builds a new dialog and replaces the one held in the field.
        dialog = CustomTelDialog.Builder(mContext)
                .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        dialog?.dismiss()
                    }
                })
                .setPositiveButton("充值", object : CustomTelDialog.OnPositiveClickListener {
                    override fun onClick(dialog: DialogInterface?, text: String?) {
                        dialog?.dismiss()
                        startActivity<RechargeActivity>()
                    }
                }).setGrayContent("您的余额不足，请及时充值，避免错过预约").create()
        // The window's gravity and its 250 dp width are set after show().
        if (dialog!!.isShowing === false) {
            dialog?.show()
        }
        val win = dialog?.window
        var lp: WindowManager.LayoutParams? = win?.attributes
        lp?.gravity = Gravity.CENTER
        win?.attributes = lp
        lp?.width = DensityUtil.dip2px(mContext, 250f)
        lp?.gravity = Gravity.CENTER
        win?.attributes = lp
    }

    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.postGetPlaceIndex(object : ModuleBaseHttpRequestCallback<PlaceAskLIndexResponse>() {
            override fun onLogicSuccess(t: PlaceAskLIndexResponse?) {
                super.onLogicSuccess(t)
                // Views of an activity that is finishing are not touched when a late response
                // arrives.
                if (!isFinishing) {
                    t?.data!!.run {
                        tvCost.setText("收费标准:" + call_cost + "元起/次")
                        // Only the first entry of details is read for status and balance.
                        if (details.get(0).line_con_status == "1") {
                            switch1.setChecked(true)
                        } else {
                            // When the status is not "1", the switch is left as it is, so the
                            // count is raised here to let later user toggles post.
                            placeCount++
                        }
                        // no_answer is compared as the string "0"; a zero count hides the badge
                        // with INVISIBLE, which keeps its space in the layout.
                        if ("0" == no_answer) {
                            flNumber.setVisibility(View.INVISIBLE)
                            tvNumber.setText(no_answer.toString())
                        } else {
                            flNumber.setVisibility(View.VISIBLE)
                            tvNumber.setText(no_answer.toString())
                        }
                        // A null or empty image list removes the banner entirely with GONE.
                        if (images != null && images.size > 0) {
                            mBanners?.setAdapter(BannerAdapter(), images)
                        } else {
                            mLbBanners.setVisibility(View.GONE)
                        }
                        if (!StringUtils.isEmpty(details.get(0).balance)) {
                            tvMoney.setText("当前余额:" + details.get(0).balance)
                            // Balance and cost are compared as floats, so a balance of "5.5"
                            // against a cost of "10" opens the recharge prompt.
                            if (java.lang.Float.parseFloat(details.get(0).balance) < java.lang.Float.parseFloat(call_cost))
                                showDialog()
                        } else {
                            tvMoney.setText("当前余额: 0")
                            // An empty balance is shown and stored as 0, and the recharge prompt
                            // is always opened.
                            details.get(0).balance = "0"
                            showDialog()
                        }
                    }
                }
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
            }
        })
    }
}
