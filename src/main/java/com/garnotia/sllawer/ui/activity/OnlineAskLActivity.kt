/*
 * Builds a title bar with a help icon, a banner half as tall as it is wide, and two rows that open
 * the question screen on tab 0 or 1. fetchData requests the index and fills the certification
 * status, gold and unanswered count, then either feeds the banners to the adapter or hides the
 * banner view when none come back.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.view.View

import com.allure.lbanners.LMBanners
import com.allure.lbanners.transformer.TransitionEffect
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.OnlineAskLResponse
import com.garnotia.sllawer.modals.BannerBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.adapter.BannerAdapter
import com.garnotia.sllawer.utils.DensityUtil

import kotlinx.android.synthetic.main.activity_online_ask_l.*

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

/**
 * Lawyer's online-consultation home: banners, certification status, gold and the count of
 * unanswered questions, with links to the open questions and to the reply history.
 */
class OnlineAskLActivity : BaseActivity() {
    var mBanners: LMBanners<BannerBean>? = null

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setTag() {

    }

    override fun initViews() {
        setContentView(R.layout.activity_online_ask_l)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener { finish() }
        // The icon action has empty text and a drawable, so addAction builds an ImageView for it;
        // performAction does nothing because the listener set just below replaces the one
        // addAction attached.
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
        // getViewByAction finds the view by the tag addAction gave it, so it is found right after
        // adding.
        title_bar.getViewByAction(action).setOnClickListener {
            startActivity<BriefActivity>("type" to "13")
        }

        val lp = mLbBanners.layoutParams
        lp.width = DensityUtil.getScreenWidth(mContext)
        // Height is half the width: a 1080 px wide screen gives a 1080 x 540 banner.
        lp.height = lp.width / 2
        mLbBanners.layoutParams = lp
        mLbBanners.setHoriZontalTransitionEffect(TransitionEffect.Alpha)
        // The same view as mLbBanners, cast to its generic type so setAdapter accepts the
        // BannerBean list.
        mBanners = findViewById<View>(R.id.mLbBanners) as LMBanners<BannerBean>

        // "type" picks the tab of OnLineAskLNextCallBackActivity: 0 open questions, 1 history.
        rlQuestion.onClick {
            startActivity<OnLineAskLNextCallBackActivity>("type" to 0)
        }
        rlHistory.onClick {
            startActivity<OnLineAskLNextCallBackActivity>("type" to 1)
        }
    }

    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.getOnLineAskLIndex(object : ModuleBaseHttpRequestCallback<OnlineAskLResponse>() {
            override fun onLogicSuccess(t: OnlineAskLResponse?) {
                super.onLogicSuccess(t)
                if (isFinishing) {
                    return
                }
                val data = t?.data ?: return
                // An unknown or missing con_status leaves only the label, with nothing after it.
                tvStatus.text = "认证状态:" + when (data.con_status) {
                    "0" -> "未认证待提交"
                    "1" -> "待审核"
                    "2" -> "已签约"
                    "3" -> "已禁用"
                    else -> ""
                }
                tvGold.text = "金币:" + data.gold
                tvCount.text = "未回复:" + data.conunt
                // An empty or missing list hides the whole banner area instead of leaving a blank
                // slot.
                if (data.banner != null && data.banner.size > 0) {
                    mBanners?.setAdapter(BannerAdapter(), data.banner)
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
}
