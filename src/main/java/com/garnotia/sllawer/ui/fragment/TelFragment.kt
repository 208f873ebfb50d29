/*
 * Shows a paged list of call records for the "type" passed in the fragment arguments, with
 * pull-to-refresh and load-more. The refresh and load-more listeners set curPage and call
 * fetchData, which asks HttpHelper for that page. The response callback then changes the shared
 * mData list in place, switches the empty view and decides whether load-more stays enabled.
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
import com.garnotia.sllawer.http.response.CatchTelResponse
import com.garnotia.sllawer.modals.CatchTelLawyerBean
import com.garnotia.sllawer.ui.adapter.CatchTelAdapter

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_news.*

class TelFragment : BaseFragment() {

    var adapter : CatchTelAdapter ?= null
    // The adapter holds this same list object, so fetchData must change it in place rather than
    // replace it.
    var mData : ArrayList<CatchTelLawyerBean> ?= null
    var mType : String? = null

    override fun getTAG() {

    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_news, null)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mData = ArrayList()
        adapter = CatchTelAdapter(mActivity, mData)
        mRv.adapter = adapter
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRv.layoutManager = layoutManager
        mSrf.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // A refresh starts again at page 1. It turns load-more back on because the
                // callbacks turn it off once the last page is reached.
                curPage = 1
                mSrf.setEnableLoadMore(true)
                fetchData(FETCH_DATA_REFRESH)
            }
        })
        mSrf.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page number goes up before the request is sent. If a load-more fails,
                // onFailure moves it back.
                curPage += 1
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
    var pageSize = 20

    // fetchDataRefresh: 0 replaces the list, 1 appends the next page
    override fun fetchData(fetchDataRefresh : Int) {
        // The type is read from the arguments again on each request, so the fragment must have
        // arguments set.
        mType = arguments.getString("type")
        HttpHelper.getInstance().postGetTelLog(mType, curPage, pageSize, object : ModuleBaseHttpRequestCallback<CatchTelResponse>() {
            override fun onLogicSuccess(t: CatchTelResponse?) {
                super.onLogicSuccess(t)
                // Nothing is updated once the activity is gone or finishing.
                if (activity != null && !activity!!.isFinishing) {
                    if (fetchDataRefresh == FETCH_DATA_REFRESH) mData?.clear()
                    t?.data?.let { mData?.addAll(it) }
                    // With pageSize 20, a refresh that returns 20 rows leaves load-more on, since
                    // 20 % 20 is 0. A next page of 7 rows gives 27 % 20 = 7, which turns load-more
                    // off.
                    if (mData?.size == 0) {
                        llEmpty.visibility = View.VISIBLE
                        mSrf.setEnableLoadMore(false)
                    } else {
                        // An empty page also turns load-more off. This covers a total that is an
                        // exact multiple of pageSize, such as 40.
                        if (t?.data?.size == 0) {
                            mSrf.setEnableLoadMore(false)
                            llEmpty.visibility = View.GONE
                        } else {
                            // A partial last page means there is nothing more to load
                            if (mData?.size!! % pageSize != 0) {
                                llEmpty.visibility = View.GONE
                                mSrf.setEnableLoadMore(false)
                            } else {
                                llEmpty.visibility = View.GONE
                            }
                        }
                    }
                    adapter?.notifyDataSetChanged()
                    // Both are finished because the same callback handles refresh and load-more.
                    mSrf.finishRefresh()
                    mSrf.finishLoadMore()
                }
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                // Any exception thrown while updating the toast or views is caught and ignored.
                try {
                    showToast(msg)
                    if (activity != null && !activity!!.isFinishing) {
                        if (mData?.size == 0) {
                            llEmpty.visibility = View.VISIBLE
                        } else {
                            llEmpty.visibility = View.GONE
                        }
                    }
                    mSrf.finishRefresh()
                    // Moving curPage back makes the next load-more ask for the same page again.
                    if (fetchDataRefresh == FETCH_DATA_LOADINGMORE) curPage--
                    mSrf.finishLoadMore()
                } catch (e: Exception) {

                }
            }
        })
    }
}
