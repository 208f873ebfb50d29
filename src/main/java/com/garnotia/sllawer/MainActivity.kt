/*
 * Main screen that hosts four tab fragments in a ViewPager with an icon indicator, and sends the
 * user to login when no token is stored. initViews builds the fragment list before the adapter,
 * because the adapter and page limit read that list. It then runs the storage and location
 * permission checks, starts location, and for lawyers uploads each location fix. Last, unless the
 * stored flag says JPush is already set up, it registers the token as the JPush alias and posts
 * the user id, first fetching the profile if no id is cached.
 */
package com.garnotia.sllawer

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.widget.Toast

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback

import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.AccountResponse
import com.garnotia.sllawer.http.response.LawyerAccountResponse
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.ui.activity.BaseActivity
import com.garnotia.sllawer.ui.activity.LoginActivity
import com.garnotia.sllawer.ui.fragment.BaseFragment
import com.garnotia.sllawer.ui.fragment.HomePageFragment
import com.garnotia.sllawer.ui.fragment.LawFragment
import com.garnotia.sllawer.ui.fragment.MineFragment
import com.garnotia.sllawer.ui.fragment.SecteryFragment
import com.garnotia.sllawer.ui.indicator.IconPagerAdapter
import com.garnotia.sllawer.utils.PermissionUtil
import com.garnotia.sllawer.utils.PreferencesUtils
import com.garnotia.sllawer.utils.StringUtils

import kotlinx.android.synthetic.main.activity_main.*

import org.jetbrains.anko.startActivity

/**
 * Listens to its own ViewPager, but all three page callbacks are empty, so page changes cause no
 * work here.
 */
class MainActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    /**
     * Stays null until initFragments fills it with the four tabs; initViews uses it with !!, so
     * initFragments must run first.
     */
    var mFragmentList: List<BaseFragment>? = null
    /**
     * Set in initViews before any JPush call, because those calls pass it with !!.
     */
    var mAliasCallback: TagAliasCallback? = null
    var homePageFragment: BaseFragment? = null
    var lawFragment: BaseFragment? = null
    var secteryFragment: BaseFragment? = null
    var mineFragment: BaseFragment? = null
    var start: Int = 0
    val MSG_SET_ALIAS = 1001


    override fun fetchData(fetchDataStyle: Int) {

    }

    var permissionUtil: PermissionUtil? = null

    /**
     * Passed to PermissionUtil as the permissions it works with; only WRITE_EXTERNAL_STORAGE is
     * checked directly in this class.
     */
    var str = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.WRITE_CALENDAR,
        Manifest.permission.READ_CALENDAR
    )


    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * An empty or missing "token" preference opens LoginActivity; this activity is not finished
     * here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 如果没有token，就去登录页
        if (StringUtils.isEmpty(PreferencesUtils.getString(mContext, "token"))) {
            startActivity<LoginActivity>()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setTag() {

    }

    override fun onResume() {
        super.onResume()
    }

    override fun initViews() {
        setContentView(R.layout.activity_main)
        initFragments()
        // Needs the list built by initFragments on the line before.
        val adapter = FragmentAdapter(mFragmentList!!, supportFragmentManager)
        mVpMainFragment.addOnPageChangeListener(this)
        // The limit equals the tab count (4), more than the 3 other pages, so no tab fragment is
        // torn down when the user switches tabs.
        mVpMainFragment.offscreenPageLimit = mFragmentList!!.size
        mVpMainFragment.setAdapter(adapter)
        mVpMainFragment.setScanScroll(false)
        // The indicator draws tabs from the adapter's icons and titles through IconPagerAdapter.
        indicator.setViewPager(mVpMainFragment)
        //初始化6.0权限申请类
        permissionUtil = PermissionUtil(this, str)
        // Only storage permission decides the branch: below API 23 the user is sent to app
        // settings, and on 23 or higher a runtime request dialog is shown.
        if (!PermissionUtil.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //如果没有权限就申请权限
            if (android.os.Build.VERSION.SDK_INT < 23) {  //小于23的,6.0以下的
                permissionUtil?.showDialogTipUserGoToAppSettting()
            } else {   //23及以上的就走这个接口
                permissionUtil?.showDialogTipUserRequestPermission()
            }
        } else {
            //如果有app权限就判断定位权限
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                // With storage already granted, both stored coordinates being the string "0.0" is
                // read as no location fix, so the user is sent to app settings.
                if (PreferencesUtils.getString(mContext, "now_latitude") == "0.0" && PreferencesUtils.getString(
                        mContext, "now_longitude"
                    ) == "0.0"
                ) {
                    permissionUtil?.showDialogTipUserGoToAppSettting()
                }
            }
        }
        //初始化定位
        startLocation()

        // Only lawyers upload their position. The listener gets longitude before latitude, but
        // postChangeLawyerAddress takes latitude first, so the arguments are swapped on purpose.
        // Failures show the server message.
        if (mHttpHelp.isLawer) {
            setOnMoreLocationListener(object : BaseActivity.OnMoreLocationListener {
                override fun getLocation(
                    attr: String?,
                    longitude: String?,
                    latitude: String?,
                    adds: String?,
                    city: String?
                ) {
                    mHttpHelp.postChangeLawyerAddress(
                        latitude,
                        longitude,
                        city,
                        object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
                            override fun onLogicSuccess(t: RegisterCodeResponse?) {
                                super.onLogicSuccess(t)
                            }

                            override fun onFailure(errorCode: Int, msg: String?) {
                                super.onFailure(errorCode, msg)
                                showToast(msg)
                            }
                        })
                }

            })
        }

        // No-op, so the JPush alias result is ignored.
        mAliasCallback = TagAliasCallback { _, _, _ -> }
        // 如果没有登陆JPush,就登陆一下
        if (PreferencesUtils.getInt(mContext, "hasJpushLogin", 0) != 1) {
            // Without a cached user id, the profile is fetched first to get one. Lawyers read it
            // from data.detail.id and other users from data.id.
            if (StringUtils.isEmpty(mApplication.userInfo.id)) {
                if (HttpHelper.getInstance().isLawer) {
                    HttpHelper.getInstance().getPersonalMessage(object :
                        ModuleBaseHttpRequestCallback<LawyerAccountResponse>() {
                        override fun onLogicSuccess(t: LawyerAccountResponse?) {
                            super.onLogicSuccess(t)
                            // The alias is the HTTP token, not the user id; the id goes to
                            // postGetJPushToken with platform "android".
                            JPushInterface.setAliasAndTags(
                                applicationContext,
                                mHttpHelp.token,
                                null,
                                mAliasCallback!!
                            )
                            mHttpHelp.postGetJPushToken(
                                t?.data?.detail?.id, "android",
                                object : ModuleBaseHttpRequestCallback<StringResponse>() {

                                })
                        }

                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                        }

                    })
                } else {
                    HttpHelper.getInstance().getPersonalMessage(object :
                        ModuleBaseHttpRequestCallback<AccountResponse>() {
                        override fun onLogicSuccess(t: AccountResponse?) {
                            super.onLogicSuccess(t)
                            JPushInterface.setAliasAndTags(
                                applicationContext,
                                mHttpHelp.token,
                                null,
                                mAliasCallback!!
                            )
                            mHttpHelp.postGetJPushToken(
                                t?.data?.id, "android",
                                object : ModuleBaseHttpRequestCallback<StringResponse>() {

                                })
                        }

                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                        }

                    })
                }
            } else {
                // A cached id skips the profile request, and only this branch toasts a failure of
                // postGetJPushToken.
                JPushInterface.setAliasAndTags(
                    applicationContext,
                    mHttpHelp.token,
                    null,
                    mAliasCallback!!
                )
                mHttpHelp.postGetJPushToken(
                    mApplication.userInfo.id, "android",
                    object : ModuleBaseHttpRequestCallback<StringResponse>() {
                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                        }

                    })
            }

        }
    }



    /**
     * Only request code 321 on API 23 or higher with a non-empty result is handled, and only the
     * first grant result is read.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 321 && android.os.Build.VERSION.SDK_INT >= 23 && grantResults.isNotEmpty()) {
            //并且只允许了一个权限
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // False after a denial means the system will not show the dialog again, so the
                // user is sent to settings. True means the request can still be shown again, so
                // the activity closes.
                val isCanDialog = shouldShowRequestPermissionRationale(permissions[0])
                if (!isCanDialog) {    //不能再弹框
                    permissionUtil?.showDialogTipUserGoToAppSettting()
                } else {   //返回上个页面
                    finish()
                }
            } else {
                // Location restarts on grant because startLocation in initViews may have run
                // before permission was given.
                startLocation()
                Toast.makeText(mContext, "权限获取成功", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * The order of the adds is the tab order: home 0, law 1, secretary 2, mine 3.
     * changeCurrentItem and the indicator use these indexes, and the iconId and title set here are
     * what the adapter returns.
     */
    private fun initFragments() {
        mFragmentList = ArrayList()
        homePageFragment = HomePageFragment()
        homePageFragment?.iconId = R.drawable.selector_home
        homePageFragment?.title = "首页"
        (mFragmentList as ArrayList<BaseFragment>)?.add(homePageFragment!!)
        lawFragment = LawFragment()
        lawFragment?.iconId = R.drawable.selector_law
        lawFragment?.title = "法律法规"
        (mFragmentList as ArrayList<BaseFragment>)?.add(lawFragment!!)
        secteryFragment = SecteryFragment()
        secteryFragment?.iconId = R.drawable.selector_secreter
        secteryFragment?.title = "小秘书"
        (mFragmentList as ArrayList<BaseFragment>)?.add(secteryFragment!!)
        mineFragment = MineFragment()
        mineFragment?.iconId = R.drawable.selector_my
        mineFragment?.title = "我的"
        (mFragmentList as ArrayList<BaseFragment>)?.add(mineFragment!!)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

    /**
     * Switches the shown tab by index, for example 3 opens the mine tab; an index past the list is
     * handled by ViewPager itself.
     */
    fun changeCurrentItem(position: Int) {
        mVpMainFragment.currentItem = position
    }

    override fun onPageScrollStateChanged(state: Int) {

    }


    /**
     * Serves the fragment instances already made by initFragments, so getItem returns the same
     * object each time instead of creating a new one.
     */
    inner class FragmentAdapter(mFragments: List<BaseFragment>, fm: FragmentManager) : FragmentPagerAdapter(fm), IconPagerAdapter {
        private val mFragments: List<BaseFragment> = mFragments

        override fun getItem(i: Int): Fragment {
            return mFragments[i]
        }

        override fun getIconResId(index: Int): Int {
            return mFragments[index].iconId
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(i: Int): CharSequence {
            return mFragments[i].title
        }
    }
}
