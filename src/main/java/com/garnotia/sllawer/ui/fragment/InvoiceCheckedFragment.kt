/*
 * Lists the user's checked invoices page by page in a RecyclerView with pull-to-refresh and
 * load-more. curPage is the shared cursor: refresh and onResume set it to 1, load-more moves it
 * forward before calling fetchData, and a failed load-more moves it back. fetchData sends curPage
 * and pageSize to getMyCheckedInvoice. On success a refresh replaces mData and a load-more appends
 * to it. The resulting sizes then decide whether load-more stays enabled and whether llEmpty is
 * shown.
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
import com.garnotia.sllawer.http.response.InvoiceListResponse
import com.garnotia.sllawer.modals.InvoiceBean
import com.garnotia.sllawer.ui.adapter.InvoiceCheckedAdapter

class InvoiceCheckedFragment : BaseFragment() {
    override fun getTAG() {

    }

    /**
     * This is the page that the next fetchData call requests; pages are numbered from 1.
     */
    var curPage = 1
    /**
     * pageSize is sent with each request and is also used to tell whether the last page has been
     * reached.
     */
    var pageSize = 20
    var mData: ArrayList<InvoiceBean>? = null
    var adapter: InvoiceCheckedAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_news, null)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mData = ArrayList()
        adapter = InvoiceCheckedAdapter(mActivity, mData)
        this.view!!.findViewById<RecyclerView>(R.id.mRv).setAdapter(adapter)
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        this.view!!.findViewById<RecyclerView>(R.id.mRv).setLayoutManager(layoutManager)
        this.view!!.findViewById<SmartRefreshLayout>(R.id.mSrf).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The page is reset before the fetch so that a refresh requests the first page.
                curPage = 1
                fetchData(FETCH_DATA_REFRESH)
            }

        })
        this.view!!.findViewById<SmartRefreshLayout>(R.id.mSrf).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The page is moved forward before the fetch; onFailure moves it back if this
                // request fails.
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

    override fun fetchData(fetchDataRefresh: Int) {
        HttpHelper.getInstance()
            .getMyCheckedInvoice(curPage, pageSize, object : ModuleBaseHttpRequestCallback<InvoiceListResponse>(){
                override fun onLogicSuccess(t: InvoiceListResponse?) {
                    super.onLogicSuccess(t)
                    if (activity != null && !activity!!.isFinishing) {

                        // When data is null, mData and the load-more setting are left as they
                        // were; only the animations below are ended.
                        if (t?.data != null) {
                            // A refresh turns load-more back on, because an earlier end of list
                            // may have turned it off.
                            if (fetchDataRefresh == FETCH_DATA_REFRESH) {
                                mData?.clear()
                                view!!.findViewById<SmartRefreshLayout>(R.id.mSrf).setEnableLoadMore(true)
                            }
                            mData?.addAll(t?.data!!)
                            // An empty list, such as after a refresh that returns no invoices,
                            // shows llEmpty and stops load-more.
                            if (mData?.size == 0) {
                                view!!.findViewById<FrameLayout>(R.id.llEmpty).visibility = View.VISIBLE
                                view!!.findViewById<SmartRefreshLayout>(R.id.mSrf).setEnableLoadMore(false)

                            } else {
                                // A load-more that returns no rows means the previous page was the
                                // last one. For example, with pageSize 20, 40 rows are loaded and
                                // page 3 comes back empty.
                                if (t?.data?.size == 0) {
                                    view!!.findViewById<SmartRefreshLayout>(R.id.mSrf).setEnableLoadMore(false)

                                    view!!.findViewById<FrameLayout>(R.id.llEmpty).visibility = View.GONE
                                } else {
                                    // A total that is not a multiple of the page size means the last page was reached
                                    if (mData?.size!! % pageSize != 0){
                                        // For example, 45 rows with pageSize 20 give 45 % 20 = 5,
                                        // so load-more is turned off. 40 rows give 0, so load-more
                                        // stays on and the next page is requested.
                                        view!!.findViewById<FrameLayout>(R.id.llEmpty).visibility = View.GONE
                                        view!!.findViewById<SmartRefreshLayout>(R.id.mSrf).setEnableLoadMore(false)
                                    }else{
                                        view!!.findViewById<FrameLayout>(R.id.llEmpty).visibility = View.GONE
                                    }

                                }
                            }
                            // Rows changed only inside the non-null branch, so the adapter is
                            // notified only there.
                            adapter?.notifyDataSetChanged()

                        }

                        view!!.findViewById<SmartRefreshLayout>(R.id.mSrf).finishRefresh()
                        view!!.findViewById<SmartRefreshLayout>(R.id.mSrf).finishLoadMore()

                    }
                }

                override fun onFailure(errorCode: Int, msg: String?) {
                    super.onFailure(errorCode, msg)
                    showToast(msg)
                    // Unlike the success path, this returns early when the activity is finishing,
                    // so no view is touched.
                    if (activity == null || activity!!.isFinishing) return
                    // Rows are cleared only on success, so a failed refresh keeps the rows already
                    // shown, and llEmpty appears only when nothing has been loaded.
                    if (mData?.size == 0) {
                        view!!.findViewById<FrameLayout>(R.id.llEmpty).visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<FrameLayout>(R.id.llEmpty).visibility = View.GONE
                    }
                    view!!.findViewById<SmartRefreshLayout>(R.id.mSrf).finishRefresh()
                    // A failed load-more undoes the page step taken in onLoadMore, so the next
                    // attempt requests the same page again.
                    if (fetchDataRefresh == FETCH_DATA_LOADINGMORE) curPage--
                    view!!.findViewById<SmartRefreshLayout>(R.id.mSrf).finishLoadMore()
                }

            })
    }
}
