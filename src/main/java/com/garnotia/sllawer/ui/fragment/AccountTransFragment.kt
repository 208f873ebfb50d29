/*
 * Lists account transactions page by page in a RecyclerView inside a SmartRefreshLayout.
 * Pull-to-refresh resets curPage to 1 and reloads in refresh mode, while load-more increments
 * curPage and appends. fetchData requests page curPage of pageSize items; on success it either
 * replaces or extends mData, then decides from the list sizes whether to show the empty view and
 * whether more loading is allowed. A failed load-more rolls curPage back so the same page is
 * requested next time.
 */
package com.garnotia.sllawer.ui.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.AccountDetailListResponse
import com.garnotia.sllawer.ui.activity.AccountDetailListBean
import com.garnotia.sllawer.ui.adapter.AccountAdapter

class AccountTransFragment:BaseFragment(){
    override fun getTAG() {

    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // the container.
        return inflater?.inflate(R.layout.fragment_account,null)
    }
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // mData must exist before the adapter is built from it.
        mData=java.util.ArrayList()
        adapter= AccountAdapter(mActivity,mData)
        view!!.findViewById<RecyclerView>(R.id.mRv)!!.adapter=adapter
        var lay=LinearLayoutManager(mActivity)
        lay.orientation=LinearLayoutManager.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.mRv)!!.layoutManager=lay
        view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The page resets before the request, so a refresh always asks for page 1.
                curPage = 1
                fetchData(FETCH_DATA_REFRESH)
            }
        })
        view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page advances before the request; onFailure undoes this for load-more.
                curPage++
                fetchData(FETCH_DATA_LOADINGMORE)
            }
        })
    }
    override fun onResume() {
        // A resume reloads with mode 0, so it restarts at page 1 as a refresh does.
        curPage = 1
        super.onResume()
    }
    var adapter: AccountAdapter? = null
    var mData:ArrayList<AccountDetailListBean>?=null
    var curPage = 1
    /**
     * Items per page, and also the divisor for the full-page test below.
     */
    var pageSize = 20
    /**
     * FETCH_DATA_REFRESH replaces the list; FETCH_DATA_LOADINGMORE appends to it.
     */
    override fun fetchData(fetchDataRefresh: Int) {

      HttpHelper.getInstance().getAccountPersonalList(curPage,pageSize,object : ModuleBaseHttpRequestCallback<AccountDetailListResponse>() {
            override fun onLogicSuccess(t: AccountDetailListResponse?) {
                super.onLogicSuccess(t)
                // Responses that arrive after the activity is gone are dropped without touching
                // any views.
                if (activity != null && !activity.isFinishing) {
                    if (t?.data != null) {
                        // A refresh clears old rows and turns load-more back on, since an earlier
                        // short page may have turned it off.
                        if (fetchDataRefresh == FETCH_DATA_REFRESH) {
                            mData?.clear()
                            view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)!!.setEnableLoadMore(true)
                        }
                        mData?.addAll(t?.data!!)

                        // The whole list is empty: show the empty view and stop load-more.
                        if (mData?.size == 0) {
                            view!!.findViewById<FrameLayout>(R.id.llEmpty)!!.visibility=View.VISIBLE
                            view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)!!.setEnableLoadMore(false)
                        } else {
                            // A load-more that returned nothing keeps the existing rows and stops
                            // further loading.
                            if (t?.data?.size == 0) {
                                view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)!!.setEnableLoadMore(false)
                                view!!.findViewById<FrameLayout>(R.id.llEmpty).visibility = View.GONE
                            } else {
                                // A partial page means there is nothing more to load
                                if (mData?.size!! % pageSize != 0) {
                                    // For example, pages of 20 and then 7 give 27 rows, and 27 %
                                    // 20 = 7, so load-more turns off. Exactly 40 rows leave it on,
                                    // and a following empty page turns it off through the branch
                                    // above.
                                    view!!.findViewById<FrameLayout>(R.id.llEmpty)!!. visibility = View.GONE
                                    view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)!!.setEnableLoadMore(false)
                                } else {
                                    view!!.findViewById<FrameLayout>(R.id.llEmpty)!!. visibility = View.GONE
                                }
                            }
                        }
                        adapter?.notifyDataSetChanged()
                    }
                    // Both finish calls run in either mode, so whichever indicator was started
                    // stops.
                    view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)!!.finishRefresh()
                    view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)!!.finishLoadMore()
                }
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
                if (activity != null && !activity.isFinishing) {
                    // On failure, the empty view depends only on whether any rows are already
                    // shown.
                    if (mData?.size == 0) {
                        view!!.findViewById<FrameLayout>(R.id.llEmpty)!!. visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<FrameLayout>(R.id.llEmpty)!!. visibility = View.GONE
                    }
                    view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)!!.finishRefresh()
                    // Rolls back the page advanced in onLoadMore, so the next load-more retries
                    // the same page.
                    if (fetchDataRefresh == FETCH_DATA_LOADINGMORE) curPage--
                    view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)!!.finishLoadMore()
                }
            }
        })
    }
}
