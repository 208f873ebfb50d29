/*
 * Sets up a screen for placing a legal question tied to a place: a banner carousel, an address
 * filled from a location callback, and a chosen law category. initViews wires the title bar, sizes
 * the banner, registers the location listener and sets the click handlers. fetchData loads the
 * banners, and onActivityResult takes the category picked under request code 123.
 * onRequestPermissionsResult handles request code 321 for fine location. The fields latitude,
 * longitude, classId and mClassName are shared by the location callback, the category result and
 * the chooseLawyer button, which goes on only once a category name and a latitude other than "0.0"
 * are set.
 */
package com.garnotia.sllawer.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.view.View
import android.widget.Toast

import com.allure.lbanners.LMBanners
import com.allure.lbanners.transformer.TransitionEffect
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.BannersResponse
import com.garnotia.sllawer.modals.BannerBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.adapter.BannerAdapter
import com.garnotia.sllawer.utils.DensityUtil
import com.garnotia.sllawer.utils.PermissionUtil
import com.garnotia.sllawer.utils.PreferencesUtils
import com.garnotia.sllawer.utils.StringUtils

import kotlinx.android.synthetic.main.activity_place_ask_p.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class PlaceAskPActivity : BaseActivity() {

    /**
     * The same view as mLbBanners, cast to a typed LMBanners so that setAdapter accepts BannerBean
     * items; it stays null until initViews runs.
     */
    var mBanners: LMBanners<BannerBean>? = null

    var permissionUtil: PermissionUtil? = null
    var neededPermissions: Array<String>? = null

    /**
     * These stay empty until the location callback fills them; chooseLawyer treats an empty or
     * "0.0" latitude as having no location.
     */
    var longitude: String = ""
    var latitude: String = ""
    /**
     * Sent to LawCategoryActivity as "lid" and replaced from the "lId" extra it returns.
     */
    var classId: String = ""
    var mClassName: String = ""

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setTag() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun initViews() {
        setContentView(R.layout.activity_place_ask_p)

        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(View.OnClickListener { finish() })
        //右侧的按钮
        val action = object : TitleBar.Action {
            override fun performAction(view: View?) {
            }

            override fun getText(): String {
                return ""
            }

            override fun getDrawable(): Int {
                return R.mipmap.icon_question
            }
        }
        title_bar.addAction(action)
        title_bar.getViewByAction(action).setOnClickListener(View.OnClickListener {
            startActivity<BriefActivity>("type" to "10")
        })

        // The banner takes the full screen width at a 2:1 ratio; for example, a width of 1080
        // gives a height of 540, and odd widths are truncated by integer division.
        val lp = mLbBanners.layoutParams
        val screenWidth = DensityUtil.getScreenWidth(mContext)
        val screeHeight = screenWidth / 2
        lp.width = screenWidth
        lp.height = screeHeight
        mLbBanners.setLayoutParams(lp)

        mLbBanners.setHoriZontalTransitionEffect(TransitionEffect.Alpha)

        mBanners = findViewById<View>(R.id.mLbBanners) as LMBanners<BannerBean>

        startLocation()
        // The permission list and helper built here are used later by the location row's click
        // handler and by the permission result handler.
        neededPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        permissionUtil = PermissionUtil(this, neededPermissions)

        setOnMoreLocationListener(object : BaseActivity.OnMoreLocationListener {
            override fun getLocation(
                attr: String?,
                longitude: String?,
                latitude: String?,
                adds: String?,
                city: String?
            ) {
                // The fields and the address text are set inside runOnUiThread, so the view is
                // touched on the UI thread whichever thread calls back.
                runOnUiThread {
                    this@PlaceAskPActivity.latitude = latitude!!
                    this@PlaceAskPActivity.longitude = longitude!!
                    addr.text = adds
                }
            }
        })

        //历史问答
        tvHistory.onClick {
            startActivity<PlaceAskPHistoryActivity>()
        }

        //电话咨询
        mActionTel.onClick {
            startActivity<TelAskPActivity>()
        }

        //在线问题
        mActionOnline.onClick {
            startActivity<OnlineAskPActivity>()
        }

        //选择分类
        mRlChooseClass.onClick {
            // Request code 123 must match the check in onActivityResult, and the current classId
            // goes along as "lid".
            startActivityForResult<LawCategoryActivity>(123, "lid" to classId)
        }

        //定位选择
        mRlChooseLocation.onClick {

            //首先判断是否有权限
            //第二个参数是需要申请的权限
            val permissionGranted = PermissionUtil.checkPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
            // When the permission is missing, the user is pointed to app settings below API 23,
            // where permissions are granted at install time; from API 23 up, a request dialog is
            // shown instead.
            if (!permissionGranted) {
                if (Build.VERSION.SDK_INT < 23) {
                    permissionUtil?.showDialogTipUserGoToAppSettting()
                } else {
                    permissionUtil?.showDialogTipUserRequestPermission()
                }
            } else {
                // The permission is granted, but both stored coordinates are "0.0", so the
                // settings dialog is shown on API 23 and up. startLocation then runs in every
                // branch.
                if (Build.VERSION.SDK_INT >= 23 && PreferencesUtils.getString(mContext,
                        "now_latitude") == "0.0" && PreferencesUtils.getString(
                        mContext,
                        "now_longitude"
                    ) == "0.0"
                ) {
                    permissionUtil?.showDialogTipUserGoToAppSettting()
                }
            }
            startLocation()
        }

        chooseLawyer.setOnClickListener {
            //选择律师
            if (!StringUtils.isEmpty(mClassName) && !StringUtils.isEmpty(latitude) && latitude != "0.0") {
                // Reached only with a category name and a real latitude; for example, a latitude
                // of "0.0" from a location not yet found shows the toast instead.
                startActivity<PlaceAskPNextActivity>(
                    "lat" to latitude, "lng"
                            to longitude, "class_id" to classId, "class_name" to mClassName, "address" to addr.text.toString()
                )
            } else {
                showToast("请选择定位且选择分类")
            }
        }
    }

    override fun fetchData(fetchDataStyle: Int) {
        //轮播图
        mHttpHelp.getBannersPlaceAskIndex(object : ModuleBaseHttpRequestCallback<BannersResponse?>() {
            override fun onLogicSuccess(t: BannersResponse?) {
                super.onLogicSuccess(t)
                // The reply can arrive after the screen starts closing, so returning here keeps
                // the views from being touched.
                if (isFinishing) {
                    return
                }
                val bannerList = t?.data
                // A missing or empty list hides the banner view entirely rather than leaving a
                // blank carousel.
                if (bannerList != null && bannerList.size > 0) {
                    mBanners?.setAdapter(BannerAdapter(), bannerList)
                } else {
                    mLbBanners.visibility = View.GONE
                }
            }


            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
            }
        })
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted request delivers empty arrays and counts as cancelled.
        if (requestCode == 321 && grantResults.isNotEmpty()) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // After a denial, false means the system will no longer prompt, so the user is
                    // sent to settings; true means a plain denial, and the screen closes.
                    val showPermission = shouldShowRequestPermissionRationale(permissions[0])
                    if (!showPermission) { // 确认是否取消下一次再请求(shouldShowRequestPermissionRationale)
                        permissionUtil?.showDialogTipUserGoToAppSettting()
                    } else {
                        finish()
                    }
                } else {//权限获取成功
                    // Restarting location after the grant lets the listener fill in the
                    // coordinates and the address.
                    startLocation()
                    Toast.makeText(mContext, "权限获取成功", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The extra is read before the checks; a null lId, for example from a cancelled picker,
        // leaves the current category unchanged.
        val lId = data?.getStringExtra("lId")
        if (requestCode == 123 && resultCode == Activity.RESULT_OK && lId != null) {
            classId = lId
            val lName = data?.getStringExtra("lName")
            // classId is already updated even when no lName comes back, in which case the name and
            // label keep their old values.
            if (lName != null) {
                mClassName = lName
                mTvChooseClass.text = mClassName
            }
        }
    }

}
