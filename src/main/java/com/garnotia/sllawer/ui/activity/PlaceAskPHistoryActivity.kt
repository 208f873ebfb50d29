/*
 * Shows a paged history list in a RecyclerView inside a SmartRefreshLayout, where pull-to-refresh
 * and load-more requests fill one shared list that the adapter renders. The listeners set curPage
 * and call fetchData with a style flag. fetchData requests that page of pageSize rows through
 * mHttpHelp and, on success, either replaces or appends the rows. It then uses the row counts to
 * choose the empty view and whether load-more stays on, and ends both indicators. On failure a
 * load-more page number is rolled back so the same page is asked for again.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.PlacePHistoryResponse
import com.garnotia.sllawer.modals.PlacePHistoryBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.adapter.PlacePHistoryAdapter

class PlaceAskPHistoryActivity : BaseActivity() {
    /**
     * Handed to the adapter in initViews; fetchData clears and appends to this same instance
     * rather than assigning a new list, then calls notifyDataSetChanged.
     */
    var mData :ArrayList<PlacePHistoryBean>?= null
    var mAdapter:PlacePHistoryAdapter?= null
     /**
      * One-based page number sent with each request; refresh resets it to 1 and load-more
      * increments it before fetching.
      */
     var curPage :Int= 1
    /**
     * Also the last-page test: a running total that is not a multiple of it means the final page
     * came back short.
     */
    var pageSize = 20
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setTag() {
    }

    override fun initViews() {
        setContentView(R.layout.activity_place_ask_p_history)
        findViewById<TitleBar>(R.id.title_bar).setLeftClickListener(object :
            View.OnClickListener {
            override fun onClick(it : View) {
            finish()
            }
        })
        findViewById<TitleBar>(R.id.title_bar).setImmersive(true)
        mData= ArrayList()
        mAdapter = PlacePHistoryAdapter(mContext,mData)
        findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mRv).adapter = mAdapter
        findViewById<SmartRefreshLayout>(R.id.mSrf).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Restart paging so the refresh request asks for the first page.
                curPage = 1
                fetchData(FETCH_DATA_REFRESH)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.mSrf).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Advanced before the request; onFailure undoes this for the load-more style so a
                // failed page is retried rather than skipped.
                curPage++
                fetchData(FETCH_DATA_LOADINGMORE)
            }
        })
    }

    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.getPlacePHistory(curPage, pageSize, object :
            ModuleBaseHttpRequestCallback<PlacePHistoryResponse>() {
            override fun onLogicSuccess(t: PlacePHistoryResponse?) {
                super.onLogicSuccess(t)
                if (!this@PlaceAskPHistoryActivity.isFinishing) {
                    // A refresh drops the rows held so far and turns load-more back on, since an
                    // earlier end-of-list response may have switched it off.
                    if (fetchDataStyle == FETCH_DATA_REFRESH) {
                        mData?.clear()
                        findViewById<SmartRefreshLayout>(R.id.mSrf).setEnableLoadMore(true)
                    }
                    mData?.addAll(t?.data!!)
                    // No rows at all after merging: show the empty view and stop load-more, as
                    // there is nothing to page through.
                    if (mData?.size == 0) {
                        findViewById<FrameLayout>(R.id.llEmpty).setVisibility(View.VISIBLE)
                        findViewById<SmartRefreshLayout>(R.id.mSrf).setEnableLoadMore(false)
                    } else {
                        // Rows exist but this page added none, so the previous page was the last;
                        // this catches totals that are an exact multiple of pageSize, such as 40,
                        // which the modulo test below would not flag.
                        if (t?.data?.size == 0) {
                            findViewById<SmartRefreshLayout>(R.id.mSrf).setEnableLoadMore(false)
                            findViewById<FrameLayout>(R.id.llEmpty).setVisibility(View.GONE)
                        } else {
                            // A partial page means there is nothing more to load
                            if (mData?.size!! % pageSize != 0) {
                                // With pageSize 20, pages of 20 and 7 give 27 rows; 27 % 20 is 7,
                                // so load-more is switched off here.
                                findViewById<FrameLayout>(R.id.llEmpty).setVisibility(View.GONE)
                                findViewById<SmartRefreshLayout>(R.id.mSrf).setEnableLoadMore(false)
                            } else {
                                // A total such as 40 after two full pages leaves load-more on, and
                                // the next pull asks for page 3.
                                findViewById<FrameLayout>(R.id.llEmpty).setVisibility(View.GONE)
                            }
                        }
                    }
                    // Both finish calls run for either style, so whichever indicator started this
                    // request is stopped.
                    mAdapter?.notifyDataSetChanged()
                    findViewById<SmartRefreshLayout>(R.id.mSrf).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.mSrf).finishLoadMore()
                }
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
                // Undo the increment from onLoadMore so the same page is requested next time; a
                // failed refresh leaves curPage at 1.
                if (fetchDataStyle == FETCH_DATA_LOADINGMORE) curPage--
                if (!this@PlaceAskPHistoryActivity.isFinishing) {
                    // The empty view follows the rows already held, so a failed request over a
                    // non-empty list keeps the earlier rows shown.
                    if (mData?.size == 0) {
                        findViewById<FrameLayout>(R.id.llEmpty).setVisibility(View.VISIBLE)
                    } else {
                        findViewById<FrameLayout>(R.id.llEmpty).setVisibility(View.GONE)
                    }
                    findViewById<SmartRefreshLayout>(R.id.mSrf).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.mSrf).finishLoadMore()
                }
            }
        })
    }
}
