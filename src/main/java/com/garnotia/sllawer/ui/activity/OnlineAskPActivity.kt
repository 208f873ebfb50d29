/*
 * Collects a personal user's question and an optional law category and posts them; after a
 * successful post it opens the user's own question list and closes itself. Banners come from
 * fetchData and the unread badge from a request made in each onResume, and both results are
 * dropped once the screen is finishing. The category goes out to LawCategoryActivity and comes
 * back through onActivityResult under request code 123, which stores the returned id in mClassId
 * and shows its name. A blocking dialog covers the submit request until its finish callback.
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
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.modals.BannerBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.adapter.BannerAdapter
import com.garnotia.sllawer.utils.DensityUtil
import com.garnotia.sllawer.utils.StringUtils

import kotlinx.android.synthetic.main.activity_online_ask_p.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * Personal user's online question: banners, the question text, an optional law category, and a
 * link to the list of own questions with its unread count.
 */
class OnlineAskPActivity : BaseActivity() {
    var mBanners: LMBanners<BannerBean>? = null
    /**
     * Empty means no category is chosen; the same value is sent to LawCategoryActivity as the
     * current choice.
     */
    var mClassId = ""

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setTag() {

    }

    override fun initViews() {
        setContentView(R.layout.activity_online_ask_p)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener { finish() }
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
        // Replaces the listener addAction set, so the empty performAction above is not reached.
        title_bar.getViewByAction(action).setOnClickListener {
            startActivity<BriefActivity>("type" to "12")
        }

        // Banner at full screen width and half that height, as on the other ask screens.
        val lp = mLbBanners.layoutParams
        lp.width = DensityUtil.getScreenWidth(mContext)
        lp.height = lp.width / 2
        mLbBanners.layoutParams = lp
        mLbBanners.setHoriZontalTransitionEffect(TransitionEffect.Alpha)
        // The same view as mLbBanners, cast so setAdapter takes BannerBean items.
        mBanners = findViewById<View>(R.id.mLbBanners) as LMBanners<BannerBean>

        mRlChooseClass.onClick {
            // Same contract as TelAskPActivity: "lid" out, "lId"/"lName" back under request 123.
            startActivityForResult<LawCategoryActivity>(123, "lid" to mClassId)
        }
        mRlMyAsk.onClick {
            startActivity<MyAskPActivity>()
        }
        mTvSubmit.onClick {
            submit()
        }
    }

    private fun submit() {
        val content = mEtQuestion.text.toString().trim()
        // Input of only whitespace trims to empty and stops here with a prompt, before any
        // request.
        if (StringUtils.isEmpty(content)) {
            showToast("请输入您要咨询的问题")
            return
        }
        showMaterialDialog()
        // The category is optional; without one level_id goes out as null.
        mHttpHelp.postPersonalConsult(content, if (StringUtils.isEmpty(mClassId)) null else mClassId,
                object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
                    override fun onLogicSuccess(t: RegisterCodeResponse?) {
                        super.onLogicSuccess(t)
                        // A reply that lands after the screen began finishing is dropped, so
                        // neither the toast nor the list screen appears.
                        if (isFinishing) {
                            return
                        }
                        showToast("提交成功")
                        // The new question shows up in the list of own questions.
                        startActivity<MyAskPActivity>()
                        // Finishing after starting MyAskPActivity leaves that list showing in
                        // place of this screen.
                        finish()
                    }

                    override fun onFailure(errorCode: Int, msg: String?) {
                        super.onFailure(errorCode, msg)
                        showToast(msg)
                    }

                    override fun onFinish() {
                        // Closes the dialog opened before the request.
                        super.onFinish()
                        disMaterialDialog()
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every return, e.g. after reading replies in MyAskPActivity.
        mHttpHelp.onLineUnRead(object : ModuleBaseHttpRequestCallback<StringResponse>() {
            override fun onLogicSuccess(t: StringResponse?) {
                super.onLogicSuccess(t)
                if (isFinishing) {
                    return
                }
                // Hides the badge for a null, empty or "0" count; any other text, such as "3", is
                // shown as given.
                if (StringUtils.isEmpty(t?.data) || t?.data == "0") {
                    mTvUnRead.visibility = View.GONE
                } else {
                    mTvUnRead.visibility = View.VISIBLE
                    mTvUnRead.text = t?.data
                }
            }
        })
    }

    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.getOnLineAskPBanner(object : ModuleBaseHttpRequestCallback<BannersResponse>() {
            override fun onLogicSuccess(t: BannersResponse?) {
                super.onLogicSuccess(t)
                if (isFinishing) {
                    return
                }
                // The null check comes first, so the !! cannot fail here; an empty list hides the
                // banner area.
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
        // The id is read before the request code is checked; a cancel, another request code or a
        // result without "lId" leaves mClassId unchanged.
        val lId = data?.getStringExtra("lId")
        if (requestCode == 123 && resultCode == Activity.RESULT_OK && lId != null) {
            mClassId = lId
            val lName = data?.getStringExtra("lName")
            // A missing name keeps the old label while the new id is still stored.
            if (lName != null) {
                mTvChooseClass.text = lName
            }
        }
    }
}
