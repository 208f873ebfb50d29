/*
 * Shows the home tab: a banner carousel sized to half the screen width, shortcut entries that
 * start other screens, and a news list backed by a list this fragment owns. fetchData requests the
 * home page through HttpHelper. On success it shows or hides the banners, replaces the list
 * contents, and tells NewsAdapter to redraw. The fragment registers with EventBus when its view is
 * created and unregisters when the view is destroyed, so a ChangeTypeEvent reloads the page only
 * while the view exists.
 */
package com.garnotia.sllawer.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.allure.lbanners.LMBanners
import com.allure.lbanners.transformer.TransitionEffect
import com.garnotia.sllawer.R
import com.garnotia.sllawer.event.ChangeTypeEvent
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.HomePageResponse
import com.garnotia.sllawer.modals.BannerBean
import com.garnotia.sllawer.modals.NewsBean
import com.garnotia.sllawer.ui.activity.JudgmentSearchActivity
import com.garnotia.sllawer.ui.activity.NewsActivity
import com.garnotia.sllawer.ui.activity.OnlineAskLActivity
import com.garnotia.sllawer.ui.activity.OnlineAskPActivity
import com.garnotia.sllawer.ui.activity.PlaceAskLActivity
import com.garnotia.sllawer.ui.activity.PlaceAskPActivity
import com.garnotia.sllawer.ui.activity.TelAskLActivity
import com.garnotia.sllawer.ui.activity.TelAskPActivity
import com.garnotia.sllawer.ui.adapter.BannerAdapter
import com.garnotia.sllawer.ui.adapter.NewsAdapter
import com.garnotia.sllawer.utils.DensityUtil

import kotlinx.android.synthetic.main.fragment_home_page.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.onClick

/**
 * Main screen's first tab: banners, entries to the consultation screens (lawyer or personal
 * variant by the stored role), news and judgment search, and the latest news.
 */
class HomePageFragment : BaseFragment() {
    var mBanners: LMBanners<BannerBean>? = null
    var adapter: NewsAdapter? = null
    var mData: ArrayList<NewsBean>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        title_bar.setImmersive(true)
        // Banner height is half the screen width: a 1080 px wide screen gives a 1080 x 540 banner.
        val lp = mLbBanners.layoutParams
        lp.width = DensityUtil.getScreenWidth(mActivity)
        lp.height = lp.width / 2
        mLbBanners.layoutParams = lp
        mLbBanners.setHoriZontalTransitionEffect(TransitionEffect.Alpha)
        // This is the same view as mLbBanners, kept as a typed LMBanners so the success callback
        // can set its adapter and images.
        mBanners = view.findViewById<View>(R.id.mLbBanners) as LMBanners<BannerBean>

        // The adapter keeps this exact list, so fetchData refills it in place instead of assigning
        // a new one; assigning a new list would leave the adapter showing the old rows.
        mData = ArrayList()
        adapter = NewsAdapter(mActivity, mData)
        mRv.layoutManager = LinearLayoutManager(mActivity)
        mRv.adapter = adapter

        // The role is read at tap time, so a role switch needs no rebuild of these entries.
        tvOnline.onClick {
            open(if (HttpHelper.getInstance().isLawer) OnlineAskLActivity::class.java else OnlineAskPActivity::class.java)
        }
        tvTel.onClick {
            open(if (HttpHelper.getInstance().isLawer) TelAskLActivity::class.java else TelAskPActivity::class.java)
        }
        tvPlace.onClick {
            open(if (HttpHelper.getInstance().isLawer) PlaceAskLActivity::class.java else PlaceAskPActivity::class.java)
        }
        tvNews.onClick {
            open(NewsActivity::class.java)
        }
        tvJudgment.onClick {
            open(JudgmentSearchActivity::class.java)
        }
        EventBus.getDefault().register(this)
    }

    private fun open(cls: Class<*>) {
        // The Intent is built on the fragment's host activity, which start each of the shortcut
        // screens above.
        startActivity(Intent(activity, cls))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    // A role switch (MineFragment) changes the endpoint, so the page is loaded again.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ChangeTypeEvent) {
        fetchData(FETCH_DATA_REFRESH)
    }

    override fun getTAG() {
        TAG = "HomePageFragment"
    }

    override fun fetchData(fetchDataRefresh: Int) {
        HttpHelper.getInstance().postGetHomePage(object : ModuleBaseHttpRequestCallback<HomePageResponse>() {
            override fun onLogicSuccess(t: HomePageResponse?) {
                super.onLogicSuccess(t)
                // The request may finish after the user has left. Without this check, the
                // synthetic view references below would have no view to reach.
                if (activity == null || activity!!.isFinishing || view == null) {
                    return
                }
                val images = t?.data?.images
                // An empty or missing image list hides the carousel entirely instead of showing an
                // empty one.
                if (images != null && images.size > 0) {
                    mLbBanners.visibility = View.VISIBLE
                    mBanners?.setAdapter(BannerAdapter(), images)
                } else {
                    mLbBanners.visibility = View.GONE
                }
                // The list is cleared before adding, so a refresh replaces the news instead of
                // appending to it; a missing xinwen leaves the list empty.
                mData?.clear()
                val news = t?.data?.xinwen
                if (news != null) {
                    mData?.addAll(news)
                }
                adapter?.notifyDataSetChanged()
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                // A failure only shows the message; the list and banners keep what they last
                // showed.
                showToast(msg)
            }
        })
    }
}
