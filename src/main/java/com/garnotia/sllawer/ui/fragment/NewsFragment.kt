/*
 * Shows a paged list of news for the type read from the fragment argument "type", with
 * pull-to-refresh and load-more driving curPage. Refresh sets curPage to 1 and load-more raises
 * it; both then call fetchData, which requests page curPage of pageSize items. The current list
 * stays on screen until a response arrives. A successful refresh clears it at that point and
 * re-enables load-more, and every success appends the new items and decides whether more pages
 * remain. On failure the empty view follows the list size, and a failed load-more rolls curPage
 * back.
 */
package com.garnotia.sllawer.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.NewsResponse
import com.garnotia.sllawer.modals.NewsBean
import com.garnotia.sllawer.ui.adapter.NewsAdapter
import kotlinx.android.synthetic.main.fragment_news.*

class NewsFragment : BaseFragment() {

    var adapter: NewsAdapter? = null
    var mData: ArrayList<NewsBean>? = null


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_news, null)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mData = ArrayList()
        adapter = NewsAdapter(mActivity, mData)
        mRv.adapter = adapter
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRv.layoutManager = layoutManager

        mSrf.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                curPage = 1
                fetchData(FETCH_DATA_REFRESH)
            }
        })
        mSrf.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is raised before the request and restored in onFailure if the request
                // fails.
                curPage++
                fetchData(FETCH_DATA_LOADINGMORE)
            }
        })
    }

    override fun onResume() {
        // A resume reloads with 0, so it restarts at page 1 as a refresh does.
        curPage = 1
        super.onResume()
    }

    var curPage = 1
    // Ten items per page; the partial-page test divides by this.
    var pageSize = 10
    var mType: String? = null

    override fun getTAG() {

    }

    override fun fetchData(fetchDataRefresh: Int) {
        mType = arguments.getString("type")
        HttpHelper.getInstance().postGetNews(mType, curPage, pageSize, object : ModuleBaseHttpRequestCallback<NewsResponse>() {
            override fun onLogicSuccess(t: NewsResponse?) {
                super.onLogicSuccess(t)
                // If the activity is gone nothing is touched, so the spinners are not finished in
                // that case.
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                // Clearing happens here, only on success, so a failed refresh keeps the old items
                // on screen.
                if (fetchDataRefresh == FETCH_DATA_REFRESH) {
                    mData?.clear()
                    mSrf.setEnableLoadMore(true)
                }
                t?.data?.let { mData?.addAll(it) }
                // There are three cases. No items at all shows the empty view and stops load-more.
                // An empty page on a non-empty list stops load-more. Otherwise the partial-page
                // test decides.
                if (mData?.size == 0) {
                    llEmpty.visibility = View.VISIBLE
                    mSrf.setEnableLoadMore(false)
                } else if (t?.data?.size == 0) {
                    mSrf.setEnableLoadMore(false)
                    llEmpty.visibility = View.GONE
                } else {
                    // a partial page means there is nothing more to load
                    if (mData?.size!! % pageSize != 0) {
                        // With 25 items, 25 % 10 is 5, so load-more turns off; at 30 items it
                        // stays on.
                        llEmpty.visibility = View.GONE
                        mSrf.setEnableLoadMore(false)
                    } else {
                        llEmpty.visibility = View.GONE
                    }
                }
                adapter?.notifyDataSetChanged()
                mSrf.finishRefresh()
                mSrf.finishLoadMore()
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                // The toast is shown before the activity check, so it appears even when the views
                // are then left alone.
                showToast(msg)
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                if (mData?.size == 0) {
                    llEmpty.visibility = View.VISIBLE
                } else {
                    llEmpty.visibility = View.GONE
                }
                mSrf.finishRefresh()
                // Rolling back keeps curPage at the last page that loaded, so the next load-more
                // retries the failed page.
                if (fetchDataRefresh == FETCH_DATA_LOADINGMORE) curPage--
                mSrf.finishLoadMore()
            }
        })
    }
}
