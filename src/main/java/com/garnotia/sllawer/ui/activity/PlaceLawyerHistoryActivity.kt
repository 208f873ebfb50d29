/*
 * Lists history entries page by page in a RecyclerView under a SmartRefreshLayout, with reloads
 * from onResume, pull-to-refresh and load-more all going through fetchData. Each entry point sets
 * curPage and the load-more switch, then fetchData posts a request for that page through the
 * HttpHelper singleton. The result is merged into mData, the list the adapter was built with. The
 * success callback clears mData only for the refresh style, appends the page, and uses row counts
 * to choose the empty view and whether more pages may load; failures roll back a load-more page
 * number.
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
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.PlaceLawyerHistoryListResponse
import com.garnotia.sllawer.modals.PlaceHistroyLawyerBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.adapter.PlaceLawyerHistoryAdapter
import com.garnotia.sllawer.ui.fragment.BaseFragment

class PlaceLawyerHistoryActivity : BaseActivity() {
    /**
     * Shared with the adapter by reference; fetchData clears and appends to this same instance so
     * that notifyDataSetChanged shows the change.
     */
    var mData:ArrayList<PlaceHistroyLawyerBean>?= null
    /**
     * Page requested next; one-based, reset by refresh and onResume, advanced by load-more.
     */
    var curPage :Int= 1
    /**
     * Rows per request, also used to spot the last page when the total stops being a multiple of
     * it.
     */
    var pageSize = 20
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setTag() {
    }
    var adapter :PlaceLawyerHistoryAdapter?= null
    var mFragments:ArrayList<BaseFragment>?= null

    override fun initViews() {
        setContentView(R.layout.activity_lawyer_place_history)
        findViewById<TitleBar>(R.id.title_bar).setImmersive(true)
        findViewById<TitleBar>(R.id.title_bar).setLeftClickListener(object :View.OnClickListener{
            override fun onClick(it: View) {
                finish()
            }

        })
         mData= ArrayList()
        adapter = PlaceLawyerHistoryAdapter(mContext,mData)
        findViewById<RecyclerView>(R.id.mRv).adapter = adapter
        var  layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation  = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.mRv).layoutManager = layoutManager
        findViewById<SmartRefreshLayout>(R.id.mSrf).setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                curPage= 1
                // Load-more is turned back on before the request, since an earlier short or empty
                // page may have switched it off; this holds even if the refresh then fails.
                findViewById<SmartRefreshLayout>(R.id.mSrf).setEnableLoadMore(true)
                fetchData(FETCH_DATA_REFRESH)
            }

        })
        findViewById<SmartRefreshLayout>(R.id.mSrf).setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // Incremented before the call; onFailure decrements it again for this style so the
                // page is retried.
                curPage++
                fetchData(FETCH_DATA_LOADINGMORE)
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // This runs every time the screen returns to the foreground, so the first load happens
        // here rather than in initViews. Style 0 replaces whatever rows were shown, so paging
        // restarts from page 1 with load-more on, as a refresh does.
        curPage = 1
        findViewById<SmartRefreshLayout>(R.id.mSrf).setEnableLoadMore(true)
        fetchData(FETCH_DATA_REFRESH)
    }

    override fun fetchData(fetchDataStyle: Int) {
        HttpHelper.getInstance().postGetPlaceList(curPage,pageSize,object :ModuleBaseHttpRequestCallback<PlaceLawyerHistoryListResponse>(){
            override fun onLogicSuccess(t: PlaceLawyerHistoryListResponse?) {
                super.onLogicSuccess(t)
                // View work is skipped once the activity is finishing, since the response may
                // arrive after the screen is closed.
                if (!isFinishing){
                // Refresh replaces the list; load-more keeps earlier pages and appends to them.
                if (fetchDataStyle == FETCH_DATA_REFRESH) {
                    mData?.clear()
                }
                    mData?.addAll(t?.data!!)
                // Nothing held at all, such as a first page that came back empty: show the empty
                // view and stop load-more.
                if (mData?.size == 0) {
                    findViewById<FrameLayout>(R.id.llEmpty).setVisibility(View.VISIBLE)
                    findViewById<SmartRefreshLayout>(R.id.mSrf).setEnableLoadMore(false)
                } else {
                    // Rows exist but this page brought none, which happens when the earlier total
                    // was an exact multiple of pageSize, such as 20 rows followed by an empty page
                    // 2.
                    if (t?.data?.size == 0) {
                        findViewById<SmartRefreshLayout>(R.id.mSrf).setEnableLoadMore(false)
                        findViewById<FrameLayout>(R.id.llEmpty).setVisibility(View.GONE)
                    } else {
                        // A partial page means there is nothing more to load
                        if (mData?.size!! % pageSize != 0) {
                            // Pages of 20 and 5 give 25 rows; 25 % 20 is 5, so this was a short
                            // last page and load-more is disabled.
                            findViewById<FrameLayout>(R.id.llEmpty).setVisibility(View.GONE)
                            findViewById<SmartRefreshLayout>(R.id.mSrf).setEnableLoadMore(false)
                        } else {
                            // A total such as 20 or 40 is a multiple of pageSize, so another page
                            // may exist and load-more is left as it was.
                            findViewById<FrameLayout>(R.id.llEmpty).setVisibility(View.GONE)
                        }

                    }
                }

                // The whole list is redrawn, then both indicators are finished so whichever one
                // started this request ends.
                adapter?.notifyDataSetChanged()
                findViewById<SmartRefreshLayout>(R.id.mSrf).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.mSrf).finishLoadMore()
            }
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
                // Restores the page number from before onLoadMore so the next load-more asks for
                // the same page; a failed refresh leaves curPage at 1.
                if (fetchDataStyle == FETCH_DATA_LOADINGMORE) curPage--
                try {
                    // The empty view depends on the rows already kept, so earlier pages stay
                    // visible after a failed request.
                    if (mData?.size == 0) {
                        findViewById<FrameLayout>(R.id.llEmpty).setVisibility(View.VISIBLE)
                    } else {
                        findViewById<FrameLayout>(R.id.llEmpty).setVisibility(View.GONE)
                    }
                    findViewById<SmartRefreshLayout>(R.id.mSrf).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.mSrf).finishLoadMore()
                }catch (e : Exception){
                }
            }

        })
    }
}
