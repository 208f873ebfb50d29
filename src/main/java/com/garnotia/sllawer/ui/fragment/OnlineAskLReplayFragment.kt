/*
 * Lists the reply history in a vertical RecyclerView with pull-to-refresh and load-more, asking
 * getLawyerOnlineHistory for one page of pageSize rows at a time. Refresh resets curPage to 1 and
 * re-enables load-more, and load-more raises curPage. Both go through fetchData, which fills
 * mData, the list the adapter was built on. The success callback uses the total and per-page
 * counts to decide whether load-more stays on and whether the empty view shows. A failure restores
 * the page counter when a load-more fails.
 */
package com.garnotia.sllawer.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.OrientationHelper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.LawyerReplayResponse
import com.garnotia.sllawer.modals.LawyerReplayBean
import com.garnotia.sllawer.ui.adapter.LawyerReplyAdapter
import kotlinx.android.synthetic.main.fragment_news.*

import java.util.ArrayList

/**
 * Paged history of replies, pageSize rows per request. Like the question list, it reloads page 1
 * on resume.
 */
class OnlineAskLReplayFragment : BaseFragment() {

    /**
     * Created in onViewCreated over mData and notified after mData changes.
     */
    var adapter: LawyerReplyAdapter? = null

    /**
     * Rows shown so far; cleared on refresh and appended to on load-more.
     */
    var mData:ArrayList<LawyerReplayBean>?=null

    /**
     * One-based page number for the next request; reset by refresh and onResume, raised by
     * load-more, and lowered again when a load-more fails.
     */
    var curPage = 1

    /**
     * Rows per request, and the divisor for the full-page check in the success callback.
     */
    var pageSize = 20

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_news, null)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mData = ArrayList<LawyerReplayBean>()
        adapter = LawyerReplyAdapter(mActivity, mData)
        this.mRv.setAdapter(adapter)
        var layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = OrientationHelper.VERTICAL
        this.mRv.setLayoutManager(layoutManager)
        // Refresh re-enables load-more, which an earlier short or empty page may have switched
        // off.
        this.mSrf.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                curPage = 1
                this@OnlineAskLReplayFragment.mSrf.setEnableLoadMore(true)
                fetchData(FETCH_DATA_REFRESH)
            }
        })

        this.mSrf.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                curPage++
                fetchData(FETCH_DATA_LOADINGMORE)
            }
        })
        // Fires the refresh listener, so page 1 is requested once the view is set up.
        this.mSrf.autoRefresh()

    }

    override fun onResume() {
        // A resume reloads with 0, so it restarts at page 1 as a refresh does.
        curPage = 1
        super.onResume()
    }

    override fun getTAG() {

    }

    override fun fetchData(fetchDataRefresh: Int) {
        // On refresh the old rows are cleared and the adapter notified before the request is sent,
        // so the list empties at once rather than when the response arrives.
        if (fetchDataRefresh == FETCH_DATA_REFRESH) {
            mData?.clear()
            adapter?.notifyDataSetChanged()
        }
        HttpHelper.getInstance().getLawyerOnlineHistory(curPage, pageSize, object : ModuleBaseHttpRequestCallback<LawyerReplayResponse>() {
            override fun onLogicSuccess(t: LawyerReplayResponse?) {
                super.onLogicSuccess(t)
                if (activity != null && !activity!!.isFinishing) {
                    // A response with null data leaves mData, the empty view and the load-more
                    // setting unchanged; only the indicators below are finished.
                    if(t?.data!=null){
                        if (fetchDataRefresh == FETCH_DATA_REFRESH) {
                            mData?.clear()
                        }

                        mData?.addAll(t?.data!!)

                        // No rows at all: the empty view is shown and load-more is stopped.
                        if(mData?.size==0){
                            this@OnlineAskLReplayFragment.llEmpty.visibility=View.VISIBLE
                            this@OnlineAskLReplayFragment.mSrf.setEnableLoadMore(false)
                        }
                        else{
                            // Earlier rows exist but this page is empty, which marks the end of
                            // the history.
                            if(t?.data?.size==0){
                                mSrf.setEnableLoadMore(false)

                                this@OnlineAskLReplayFragment.llEmpty.visibility=View.GONE
                            }
                            else{
                                // an incomplete last page means there is nothing more to load
                                if(mData?.size!!%pageSize!=0){
                                    this@OnlineAskLReplayFragment.llEmpty.visibility=View.GONE
                                    mSrf.setEnableLoadMore(false)
                                }
                                else{
                                    this@OnlineAskLReplayFragment.llEmpty.visibility=View.GONE
                                }
                            }
                        }
                        adapter?.notifyDataSetChanged()
                    }
                    // Called on every success while the activity is live, null data included, so
                    // neither indicator is left spinning.
                    this@OnlineAskLReplayFragment.mSrf.finishRefresh()
                    this@OnlineAskLReplayFragment.mSrf.finishLoadMore()


                }

            }


            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                // The toast is shown before the activity check, while the view updates below wait
                // for it.
                this@OnlineAskLReplayFragment.showToast(msg)
                if (activity != null && !activity!!.isFinishing) {
                    this@OnlineAskLReplayFragment.mSrf.finishRefresh()
                    // Gives back the page taken by onLoadMore so the next attempt retries it:
                    // curPage 2 fails, returns to 1, and the retry asks for 2 again.
                    if (fetchDataRefresh == FETCH_DATA_LOADINGMORE) curPage--
                    this@OnlineAskLReplayFragment.mSrf.finishLoadMore()
                    // The empty view follows the rows already held, so a failed load-more keeps
                    // earlier pages visible. After a failed refresh the list was already cleared
                    // before the request, so the empty view shows.
                    if(mData?.size==0){
                        this@OnlineAskLReplayFragment.llEmpty.visibility=View.VISIBLE
                    }
                    else{
                        this@OnlineAskLReplayFragment.llEmpty.visibility=View.GONE
                    }
                }
            }
        })
    }
}
