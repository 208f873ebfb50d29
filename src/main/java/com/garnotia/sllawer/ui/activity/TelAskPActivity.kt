/*
 * Builds a screen with a title bar, a banner carousel and entry buttons that open other
 * activities. fetchData loads banner data and either fills the carousel or hides it. A category
 * chosen in LawCategoryActivity comes back through onActivityResult under request code 123 and is
 * stored in mClassId and mClassName. The match button only proceeds once mClassName is set, then
 * sends both values to TelAskPNextActivity.
 */
package com.garnotia.sllawer.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.allure.lbanners.LMBanners
import com.allure.lbanners.transformer.TransitionEffect
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.BannersResponse
import com.garnotia.sllawer.modals.BannerBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.adapter.BannerAdapter
import com.garnotia.sllawer.utils.DensityUtil
import com.garnotia.sllawer.utils.StringUtils

import kotlinx.android.synthetic.main.activity_tel_ask_p.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class TelAskPActivity : BaseActivity() {
    /**
     * Refers to the same view as mLbBanners, cast to a BannerBean carousel. It stays null until
     * initViews assigns it, so the safe call in fetchData does nothing before that.
     */
    var mBanners: LMBanners<BannerBean>? = null//广告
    /**
     * Both fields stay empty until a category comes back from the picker. An empty mClassName
     * blocks the match button.
     */
    var mClassName = ""
    var mClassId = ""
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setTag() {

    }

    override fun initViews() {
        setContentView(R.layout.activity_tel_ask_p)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                finish()
            }

        })
        title_bar.setImmersive(true)
        var action = object : TitleBar.Action {
            override fun getText(): String {
                return ""
            }

            override fun getDrawable(): Int {
                return R.mipmap.icon_question
            }

            override fun performAction(it: View?) {

            }

        }

        title_bar.addAction(action)
        // The action's own performAction is empty, so clicks are handled by this listener on the
        // view the title bar created for the action.
        title_bar.getViewByAction(action).setOnClickListener {
            startActivity<BriefActivity>("type" to "8")
        }


        // Gives the banner a 2:1 shape from the screen width; for example, 1080 px wide makes it
        // 540 px tall.
        val lp = mLbBanners.layoutParams
        val width = DensityUtil.getScreenWidth(mContext)
        val height = width / 2
        lp.width = width
        lp.height = height
        mLbBanners.layoutParams = lp
        mLbBanners.horiZontalTransitionEffect = TransitionEffect.Alpha
        mBanners = findViewById(R.id.mLbBanners) as LMBanners<BannerBean>

        mTvHistory.onClick {
            startActivity<PersonalTelHistoryActivity>()
        }
        mRlChooseClass.onClick {
            // Request code 123 must match the check in onActivityResult. The current id is sent
            // under "lid".
            startActivityForResult<LawCategoryActivity>(123, "lid" to mClassId)

        }
        mRlMatchLawyer.onClick {
            // Only the name is checked. Once both extras have come back, both values are
            // forwarded.
            if (StringUtils.isEmpty(mClassName)) {
                showToast("请选择列表")
            } else {
                startActivity<TelAskPNextActivity>("class_id" to mClassId, "class_name" to mClassName)

            }
        }
        mTvOnline.onClick {
            startActivity<OnlineAskPActivity>()
            // The online and place entries finish this screen, so the new screen replaces it
            // instead of stacking on top.
            finish()
        }
        mTvPlace.onClick {
            startActivity<PlaceAskPActivity>()
            finish()
        }

    }

    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.getPersonalTelIndex(object : ModuleBaseHttpRequestCallback<BannersResponse>() {
            override fun onLogicSuccess(t: BannersResponse?) {
                super.onLogicSuccess(t)
                // The response can arrive after the activity has started finishing; returning
                // early keeps it from touching views that are going away.
                if (isFinishing) {
                    return
                }
                // A null or empty list hides the carousel instead of showing it with nothing in
                // it.
                if (t?.data != null && t.data!!.size > 0) {
                    mBanners?.setAdapter(BannerAdapter(), t.data)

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


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            // The id is stored even if "lName" is missing. In that case mClassName keeps its
            // earlier value and the label is not changed.
            if (data?.getStringExtra("lId") != null) {
                mClassId = data.getStringExtra("lId")!!
                if (data.getStringExtra("lName") != null) {
                    mClassName = data.getStringExtra("lName")
                    mTvChooseClass.text = mClassName

                }
            }
        }
    }
}
