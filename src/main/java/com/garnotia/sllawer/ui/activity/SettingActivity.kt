/*
 * Settings screen that, for lawyer accounts, loads the online, place and telephone service
 * statuses into three switches and posts each later switch change back to the server. For every
 * account it also offers feedback, about-us, cache clearing and logout. The counters lineCount,
 * onlineCount and telCount decide whether a switch change is sent. fetchData and the failure
 * callbacks adjust them so that changes made by the code itself are not posted. Cache clearing
 * waits on a Timer thread and hands the label reset to mHandler, which updates the views on the
 * main thread.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import com.suke.widget.SwitchButton
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.http.response.ServiceStatusResponse
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.ui.activity.dialog.CustomTelDialog
import com.garnotia.sllawer.utils.ContextHelper
import com.garnotia.sllawer.utils.DataCleanManager
import com.garnotia.sllawer.utils.DensityUtil
import kotlinx.android.synthetic.main.activity_setting.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import java.util.Timer
import java.util.TimerTask

class SettingActivity : BaseActivity() {

    protected override fun setTag() {
        TAG = "SettingActivity"
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initViews() {
        setContentView(R.layout.activity_setting)
        mTitleBar.setImmersive(true)
        mTitleBar.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // The service section is shown only for lawyer accounts.
        mLlLawyerService.visibility = if (mHttpHelp.isLawer) View.VISIBLE else View.GONE
        // The request is sent only when onlineCount is nonzero, and the count is raised after
        // every call, so the first change this listener sees is never posted. fetchData either
        // sets the switch checked or raises the count itself. After a loaded status of "0", for
        // example, the count is 1 and the user's first toggle is posted.
        mSwOnline.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                if (onlineCount != 0) {
                    showMaterialDialog()
                    // Sends "1" for on and "0" for off; the progress dialog opened above is closed
                    // in onFinish.
                    mHttpHelp.postChangeLawyerOnlineStatus(if (isChecked) "1" else "0", object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
                        override fun onLogicSuccess(t: RegisterCodeResponse?) {
                            super.onLogicSuccess(t)
                            if (isChecked) {
                                showToast("开始接单啦")
                            }

                        }

                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                            // The count is zeroed before the switch is flipped back, so a revert
                            // that reaches this listener is not posted. The listener's own
                            // increment then brings the count back to 1 for the next toggle.
                            onlineCount = 0
                            mSwOnline.isChecked = !isChecked
                        }

                        override fun onFinish() {
                            super.onFinish()
                            disMaterialDialog()
                        }
                    })
                }
                onlineCount++
            }
        })
        mSwTel.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                // Same counter rule as the online switch, using telCount.
                if (telCount != 0) {
                    showMaterialDialog()
                    mHttpHelp.postChangeLawyerTelStatus(if (isChecked) "1" else "0", object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
                        override fun onLogicSuccess(t: RegisterCodeResponse?) {
                            super.onLogicSuccess(t)
                            if (isChecked) {
                                showToast("开始接单啦")
                            }
                        }

                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                            telCount = 0
                            mSwTel.isChecked = !isChecked
                        }

                        override fun onFinish() {
                            super.onFinish()
                            disMaterialDialog()
                        }
                    })
                }
                telCount++
            }
        })
        mRlReply.onClick {
            startActivity<FeedBackActivity>()
        }
        mSwPlace.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                // Same counter rule as the online switch, using lineCount.
                if (lineCount != 0) {
                    showMaterialDialog()
                    mHttpHelp.postChangeLawyerPlaceStatus(if (isChecked) "1" else "0", object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
                        override fun onLogicSuccess(t: RegisterCodeResponse?) {
                            super.onLogicSuccess(t)
                            if (isChecked) {
                                showToast("开始接单啦")
                            }
                        }

                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                            lineCount = 0
                            mSwPlace.isChecked = !isChecked
                        }

                        override fun onFinish() {
                            super.onFinish()
                            disMaterialDialog()
                        }
                    })
                }
                lineCount++
            }
        })
        // BriefActivity gets type "2" for lawyers and "1" for other accounts.
        if (mHttpHelp.isLawer) {
            mRlAboutUs.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity<BriefActivity>("type" to "2")
                }
            })
        } else {
            mRlAboutUs.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    startActivity<BriefActivity>("type" to "1")
                }
            })
        }

        // If reading the size throws, the stack trace is printed and mTvCache keeps the text the
        // layout gave it.
        try {
            totalCacheSize = DataCleanManager.getTotalCacheSize(mContext)
            mTvCache.text = totalCacheSize
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mTvVersion.text = "1.7.1"
        mRlClear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Cancel only closes the dialog; confirm clears the cache and shows progress for a
                // fixed delay.
                val dialog = CustomTelDialog.Builder(mContext)
                        .setNegativeButton("取消") { dialogInterface, i ->
                            dialogInterface?.dismiss()
                        }
                        .setPositiveButton("确定") { dialogInterface, s ->
                            dialogInterface?.dismiss()
                            showMaterialDialog()
                            // The progress dialog is closed by the 3000 ms timer below, not by the
                            // end of clearAllCache.
                            DataCleanManager.clearAllCache(mContext)
                            var timer = Timer()
                            // the handler resets the cache label and closes the progress dialog
                            var task: TimerTask = object : TimerTask() {
                                override fun run() {
                                    // run executes on the Timer's own thread, so it posts a
                                    // message to mHandler instead of touching views directly.
                                    mHandler.sendEmptyMessage(1)
                                    // ends the timer's thread once its one task has run
                                    timer.cancel()

                                }
                            }
                            timer.schedule(task, 3000)
                        }
                        .setGrayContent("是否确定清除缓存")
                        .create()
                if (!dialog.isShowing) {
                    dialog.show()
                }
                val lp = dialog.getWindow()?.getAttributes()
                // Width is 250 dp converted to pixels for this device's density, applied after
                // show().
                lp?.width = DensityUtil.dip2px(mContext, 250f)
                lp?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER
                dialog.getWindow()?.setAttributes(lp)
            }
        })
        mTvRegisterUserAction.onClick {
            ContextHelper.getInstance().logout("")
        }
    }

    override fun fetchData(fetchDataStyle: Int) {
        // Only lawyers load the statuses; for other accounts the three counts stay 0.
        if (mHttpHelp.isLawer) {
            showMaterialDialog()
            mHttpHelp.getServersStatus(object : ModuleBaseHttpRequestCallback<ServiceStatusResponse>() {
                override fun onLogicSuccess(t: ServiceStatusResponse?) {
                    super.onLogicSuccess(t)
                    // If the activity is already finishing, the switches and counts are left
                    // untouched.
                    if (isFinishing) {

                    } else {
                        // A null response or data gives null here, which is not "1", so the switch
                        // stays off and its count is raised, the same as for a "0" status.
                        var onlineContent = t?.data?.online_con_status
                        if (onlineContent == "1") {
                            mSwOnline.isChecked = true
                        } else {
                            onlineCount++
                        }
                        var lineContent = t?.data?.line_con_status
                        if (lineContent == "1") {
                            mSwPlace.isChecked = true
                        } else {
                            lineCount++
                        }
                        var telContent = t?.data?.telephone_con_status
                        if (telContent == "1") {
                            mSwTel.isChecked = true
                        } else {
                            telCount++
                        }
                        disMaterialDialog()
                    }
                }

                // On failure the counts keep their values, 0 on a first load, so the first toggle
                // of each switch is not posted.
                override fun onFailure(errorCode: Int, msg: String?) {
                    super.onFailure(errorCode, msg)
                    showToast(msg)
                    disMaterialDialog()
                }
            })
        }
    }

    /**
     * Handler() binds to the looper of the thread that creates the activity, the main thread, so
     * handleMessage may update views. It ignores msg.what and resets the label for any message.
     */
    internal var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            mTvCache.text = "0KB"
            disMaterialDialog()
        }
    }

    /**
     * Holds the size text read in initViews.
     */
    private var totalCacheSize: String? = null
    /**
     * Per-switch counters; 0 means the next change of that switch is not posted, as described at
     * the online listener.
     */
    var lineCount: Int = 0
    var onlineCount: Int = 0
    var telCount: Int = 0
}
