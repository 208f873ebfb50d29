/*
 * Lists lawyers matched to a law category and the device location, shows banner images, and lets
 * the user call through a line number that the server returns. initViews reads the category from
 * the launching intent and wires up the views, and fetchData waits for a location fix before
 * requesting one page of matches into mData, which the adapter renders. Tapping call on a row
 * fetches the remaining talk time, shows a balance dialog and then a number-choice dialog, posts
 * the call request, and finally dials mLinePhone through call. Choosing a category in
 * LawCategoryActivity replaces classId and fetches again. The clickable flag ignores page changes
 * while a fetch is in flight.
 */
package com.garnotia.sllawer.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.allure.lbanners.LMBanners
import com.allure.lbanners.transformer.TransitionEffect
import com.baidu.location.BDLocation
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.PlacePNextResponse
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.http.response.TelReleaseResponse
import com.garnotia.sllawer.modals.BannerBean
import com.garnotia.sllawer.modals.LawyerBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.activity.dialog.CustomNumberChangeDialog
import com.garnotia.sllawer.ui.activity.dialog.CustomTelDialog
import com.garnotia.sllawer.ui.adapter.BannerAdapter
import com.garnotia.sllawer.ui.adapter.LawyerAdapter
import com.garnotia.sllawer.utils.DensityUtil
import com.garnotia.sllawer.utils.PermissionUtil
import com.garnotia.sllawer.utils.StringUtils
import kotlinx.android.synthetic.main.activity_tel_ask_p_next.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class TelAskPNextActivity : BaseActivity() {

    /**
     * Holds the most recent balance dialog; each call tap replaces it with a newly built one.
     */
    var dialog: CustomTelDialog? = null


    var mAdapter: LawyerAdapter? = null
    /**
     * The list is shared with mAdapter and filled in place by fetchData, so the adapter's
     * reference stays valid and the call callback can index it by adapter position.
     */
    var mData: ArrayList<LawyerBean>? = null
    var mBanners: LMBanners<BannerBean>? = null

    /**
     * Sent with every matching request; set from the intent in initViews and replaced when a
     * category is picked.
     */
    var classId: String = ""
    var className: String = ""
    /**
     * Starts at 1 and is sent as a string with each matching request.
     */
    var curPage: Int = 1
    /**
     * City from the latest location fix, which may be null; an empty or null value is sent as an
     * empty string.
     */
    var mCity: String? = ""
    /**
     * False from the start of fetchData until onFinish runs or starting location throws.
     */
    var clickable = true

    /**
     * Line number returned with the matches, kept from an earlier response when a later one has
     * none; while it is empty, a successful call request shows a toast instead of dialing.
     */
    var mLinePhone: String = ""

    override fun setTag() {
    }

    override fun initViews() {
        setContentView(R.layout.activity_tel_ask_p_next)
        title_bar.setImmersive(true)

        title_bar.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
        // The banner is as wide as the screen and half as tall, so a width of 1080 gives a height
        // of 540.
        val layoutParams = mLbBanners.layoutParams
        val screenWidth = DensityUtil.getScreenWidth(mContext)
        val screeHeight = screenWidth / 2
        layoutParams.width = screenWidth
        layoutParams.height = screeHeight
        mLbBanners.layoutParams = layoutParams
        mLbBanners.setHoriZontalTransitionEffect(TransitionEffect.Alpha)
        // The same view as mLbBanners, looked up again with the BannerBean type so that setAdapter
        // can receive the response images.
        mBanners = findViewById(R.id.mLbBanners)


        // Both extras come from the launching intent; the name is only displayed, while the id
        // drives the requests.
        classId = intent.getStringExtra("class_id")
        className = intent.getStringExtra("class_name")
        mTvClassName.text = className
        // The chosen category comes back in onActivityResult under the same request code, 123.
        mRlChooseClass.onClick {
            startActivityForResult<LawCategoryActivity>(123)
        }
        mData = ArrayList()
        mAdapter = LawyerAdapter(mContext, mData, 2)
        mRv.adapter = mAdapter
        mRv.layoutManager = LinearLayoutManager(mContext)

        // Each press asks for the next page with the same class and location. curPage only ever
        // grows; a new class does not reset it.
        mLlChangeLawyer.onClick {
            // Presses during a fetch are dropped without touching curPage, so requests do not
            // stack.
            if (clickable) {
                curPage++
                fetchData(FETCH_DATA_REFRESH)
            }
        }

        mAdapter?.setCallLawyer(object : LawyerAdapter.CallLawyer {
            override fun call(position: Int) {
                // The lawyer is looked up in mData by adapter position, and the remaining talk
                // time is fetched for that id; the dialog is built only if the activity is not
                // finishing, since the reply may arrive after it closes.
                mHttpHelp.getPersonalTelLong(mData?.get(position)?.id.toString(), object : ModuleBaseHttpRequestCallback<TelReleaseResponse>() {
                    override fun onLogicSuccess(t: TelReleaseResponse?) {
                        super.onLogicSuccess(t)
                        if (!isFinishing) {
                            // The negative button opens RechargeActivity; the positive button
                            // opens the number dialog.
                            val builder = CustomTelDialog.Builder(
                                    mContext)
                                    .setNegativeButton("余额充值", DialogInterface.OnClickListener { dialogInterface, i ->
                                        dialogInterface?.dismiss()
                                        startActivity<RechargeActivity>()
                                        //充值
                                    })
                                    .setPositiveButton("继续拨打", object : CustomTelDialog.OnPositiveClickListener {
                                        override fun onClick(dialogInterface: DialogInterface?, string: String?) {
                                            // The number dialog is prefilled with the user's own
                                            // phone from mApplication, and the number the user
                                            // confirms is sent to postBreatheOut together with the
                                            // lawyer id and "1".
                                            val numberDialog = CustomNumberChangeDialog.Builder(
                                                    mContext)
                                                    .setNegativeButton("取消", DialogInterface.OnClickListener { dialogInterface, i ->
                                                        dialogInterface?.dismiss()
                                                    }).setDefaultNumber(mApplication!!.userInfo.phone)
                                                    .setPositiveButton("立即拨打", object : CustomNumberChangeDialog.OnPositiveClickListener {
                                                        override fun onClick(dialogInterface: DialogInterface?, string: String?) {

                                                            // On success the number dialog is dismissed and
                                                            // mLinePhone, from the last matching response, is
                                                            // dialed, rather than the lawyer's or the user's
                                                            // number.
                                                            mHttpHelp.postBreatheOut(mData?.get(position)?.id, "1", string, object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {

                                                                override fun onLogicSuccess(t: RegisterCodeResponse?) {
                                                                    super.onLogicSuccess(t)
                                                                    dialogInterface?.dismiss()
                                                                    if (!StringUtils.isEmpty(mLinePhone)) {
                                                                        //拨打电话

                                                                        if (!StringUtils.isEmpty(mLinePhone)) {
                                                                            call(mLinePhone)
                                                                        }

                                                                    } else {

                                                                        showToast("电话号码缺失")

                                                                    }
                                                                }

                                                                // Error code 500 shows a fixed message, and other
                                                                // codes show the server message; an empty message
                                                                // shows nothing.
                                                                override fun onFailure(errorCode: Int, msg: String?) {
                                                                    super.onFailure(errorCode, msg)
                                                                    if (!StringUtils.isEmpty(msg)) {
                                                                        if (errorCode == 500) {
                                                                            showToast("线路故障")
                                                                        } else {
                                                                            showToast(msg)
                                                                        }
                                                                    }
                                                                }


                                                                override fun onLogicFailure(t: RegisterCodeResponse?) {
                                                                    super.onLogicFailure(t)
                                                                }
                                                            }

                                                            )
                                                        }
                                                    }).setTitle("选择拨打手机号码").create()
                                            numberDialog.show()

                                            // The window is changed after show() to a centered
                                            // 300dp width, converted to pixels, for example about
                                            // 600 pixels at density 2.
                                            val window = numberDialog.window
                                            val lp = window.attributes
                                            lp.width = DensityUtil.dip2px(mContext, 300f)
                                            lp.gravity = Gravity.CENTER
                                            numberDialog.window.attributes = lp

                                        }
                                    }
                                    )
                                    .setGrayContent("您当前余额仅支持通话时长为")
                            // The red text joins hours and minutes, so hours 1 and minutes 30 give
                            // "1小时30分".
                            dialog = builder.setRedContent(t?.data?.hours.toString() + "小时" + t?.data?.minutes + "分")
                                    .create()
                            // create() returns a new dialog, so this normally shows it.
                            if (dialog?.isShowing!!.not()) {
                                dialog?.show()
                            }
                            // The attributes are applied twice; the final state is centered with a
                            // width of 250dp in pixels.
                            val attributes = dialog?.window?.attributes
                            attributes?.gravity = Gravity.CENTER

                            dialog?.window?.attributes = attributes


                            attributes?.width = DensityUtil.dip2px(mContext, 250f)
                            attributes?.gravity = Gravity.CENTER
                            dialog?.window?.attributes = attributes
                        }
                    }

                })
            }

        })


    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun fetchData(fetchDataStyle: Int) {

        // Cleared first so that change-lawyer presses are ignored until the request finishes.
        clickable = false

        // Spins the rotate view around its own centre once per second, repeating until onFinish
        // cancels it.
        val rotation = RotateAnimation(0f, 360f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f)
        rotation.fillAfter = true
        rotation.duration = 1000
        rotation.repeatCount = android.view.animation.Animation.INFINITE//设置重复次数
        rotate.startAnimation(rotation)
        // Start time lets onFinish keep the spinner visible for a moment when the response is
        // fast.
        val startTime = System.currentTimeMillis()

        try {
            // The listener is registered before startLocation so that the fix reaches it, and the
            // matching request is sent only from inside this callback, after a location arrives.
            setOnRealLocationListener(object : OnRealLocationListener {
                override fun getLocation(location: BDLocation?) {
                    mCity = location?.city
                    // A missing city only shows a toast; the request still goes out with an empty
                    // city.
                    if (StringUtils.isEmpty(mCity)) {
                        showToast("请定位")
                    }

                    // Latitude and longitude are replaced separately when zero, so a fix with
                    // latitude 0.0 and a real longitude keeps its longitude.
                    if (location?.latitude == 0.0) {
                        location.latitude = 31.23
                    }
                    if (location?.longitude == 0.0) {
                        location.longitude = 121.47
                    }
                    mHttpHelp.getPersonalTelMatching(curPage.toString(), classId, location!!.latitude, location.longitude, if (StringUtils.isEmpty(mCity)) "" else mCity, object : ModuleBaseHttpRequestCallback<PlacePNextResponse>() {

                        override fun onLogicSuccess(t: PlacePNextResponse?) {

                            super.onLogicSuccess(t)
                            if (!isFinishing) {
                                // The banner is fed only when the image list is non-null and
                                // non-empty; otherwise the banner view is hidden.
                                if (t?.data?.images != null && t?.data?.images?.size!! > 0) {
                                    mBanners?.setAdapter(BannerAdapter(), t?.data?.images)
                                } else {
                                    //隐藏banner
                                    mLbBanners.visibility = View.GONE
                                }

                                // Only a non-empty line_phone overwrites mLinePhone.
                                val linePhone = t?.data?.line_phone
                                if (!StringUtils.isEmpty(linePhone)) {
                                    mLinePhone = linePhone!!
                                }

                                // The previous page is cleared and replaced in place, and llEmpty
                                // is shown when the new page has no lawyers.
                                mData?.clear()
                                mData?.addAll(t?.data?.lawyers!!)
                                if (mData?.size == 0) {
                                    llEmpty.visibility = View.VISIBLE
                                } else {
                                    llEmpty.visibility = View.GONE
                                }
                                mAdapter?.notifyDataSetChanged()
                            }


                        }

                        // On failure the server message is shown, and the list keeps the previous
                        // page.
                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                        }

                        // Runs after success or failure, re-enabling the change button and
                        // stopping the spinner.
                        override fun onFinish() {
                            super.onFinish()
                            clickable = true
                            if (!isFinishing) {
                                disMaterialDialog()
                                if (rotation != null) {
                                    if (findViewById<ImageView>(R.id.rotate) != null) {
                                        val endTime = System.currentTimeMillis()
                                        // A response under 1000ms delays the cancel by 800ms; for
                                        // example, a 300ms response stops the spinner about 1100ms
                                        // after the start, and slower ones stop at once.
                                        if (endTime - startTime < 1000) {
                                            Handler().postDelayed({
                                                runOnUiThread({
                                                    rotation?.cancel()
                                                })
                                            }, 800)
                                        } else {
                                            rotation?.cancel()
                                        }

                                    }
                                }
                            }


                        }
                    })
                }

            })
            // Triggers the location listener registered above, which then sends the request.
            startLocation()
        } catch (e: Exception) {
            // If registering the listener or starting location throws, only clickable is restored,
            // so the button works again.
            clickable = true
        }
    }

    /**
     * Dials immediately with ACTION_CALL only when CALL_PHONE is already granted; otherwise a
     * toast is shown and no permission is requested here.
     */
    fun call(phone: String) {
        if (PermissionUtil.checkPermission(mContext, Manifest.permission.CALL_PHONE)) {
            val intent = Intent(Intent.ACTION_CALL)
            val data = Uri.parse("tel:" + phone)
            intent.setData(data)
            startActivity(intent)
        } else {
            showToast("请打开通话权限")
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, including a cancelled pick without lId, leaves the category and the
        // list unchanged.
        val lId = data?.getStringExtra("lId")
        if (requestCode == 123 && resultCode == RESULT_OK && lId != null) {
            classId = lId
            // The new id and name replace the current category, then a fresh fetch runs with the
            // same curPage.
            className = data!!.getStringExtra("lName")
            mTvClassName.text = className
            fetchData(FETCH_DATA_REFRESH)
        }
    }

}
