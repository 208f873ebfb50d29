/*
 * Lists the callers a lawyer missed, page by page, in a pull-to-refresh list. Refresh resets to
 * page 1 and re-enables load-more; load-more steps the page first and steps it back on failure.
 * Each successful page goes through show, which updates the adapter header, replaces or extends
 * mData and turns off load-more after a short page, while failed shows the message and ends both
 * indicators.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.UnCatchResponse
import com.garnotia.sllawer.modals.UnCatchNoAn
import com.garnotia.sllawer.modals.UncatchBean
import com.garnotia.sllawer.ui.adapter.UnCatchAdapter

import kotlinx.android.synthetic.main.activity_un_catch.*

/**
 * Lawyer's unanswered phone consultations: a header with fee and categories, then the callers.
 */
open class UnCatchTelLawyerActivity : BaseActivity() {
    // The same list object the adapter holds, so show edits it in place and then notifies the
    // adapter.
    var mData: ArrayList<UnCatchNoAn>? = null
    var adapter: UnCatchAdapter? = null
    var curPage = 1
    var pageSize = 20

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setTag() {

    }

    override fun initViews() {
        setContentView(R.layout.activity_un_catch)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener { finish() }
        mData = ArrayList()
        adapter = UnCatchAdapter(mContext, mData)
        mRv.layoutManager = LinearLayoutManager(mContext)
        mRv.adapter = adapter
        mSrf.setOnRefreshListener {
            curPage = 1
            mSrf.setEnableLoadMore(true)
            fetchData(FETCH_DATA_REFRESH)
        }
        mSrf.setOnLoadMoreListener {
            curPage++
            fetchData(FETCH_DATA_LOADINGMORE)
        }
    }

    // fetchDataStyle 0 replaces the list, 1 appends the next page
    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.postGetUnCatchLog(curPage, pageSize, object : ModuleBaseHttpRequestCallback<UnCatchResponse>() {
            override fun onLogicSuccess(t: UnCatchResponse?) {
                super.onLogicSuccess(t)
                // The header comes from the first detail entry; when there is none, show keeps the
                // header the adapter already has.
                show(fetchDataStyle, t?.data?.details?.firstOrNull(), t?.data?.no_answer)
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                if (fetchDataStyle == FETCH_DATA_LOADINGMORE) curPage--
                failed(msg)
            }
        })
    }

    /** Shows a page of callers under the header with the fee and the categories. */
    fun show(fetchDataStyle: Int, head: UncatchBean.UnCatchDetail?, callers: ArrayList<UnCatchNoAn>?) {
        if (isFinishing) {
            return
        }
        if (head != null) {
            adapter?.setUnCatchDetail(head)
        }
        if (fetchDataStyle == FETCH_DATA_REFRESH) {
            mData?.clear()
        }
        val page = callers ?: ArrayList()
        // With pageSize 20, a page of 7 turns load-more off; a full page of 20 leaves it on, and a
        // following short or empty page turns it off.
        mData?.addAll(page)
        // a short page means there is nothing more to load
        if (page.size < pageSize) {
            mSrf.setEnableLoadMore(false)
        }
        adapter?.notifyDataSetChanged()
        // Both indicators are ended because either kind of load may have led to this call.
        mSrf.finishRefresh()
        mSrf.finishLoadMore()
    }

    fun failed(msg: String?) {
        // The toast comes before the finishing check, so it still shows while the screen closes.
        showToast(msg)
        if (isFinishing) {
            return
        }
        mSrf.finishRefresh()
        mSrf.finishLoadMore()
    }
}
