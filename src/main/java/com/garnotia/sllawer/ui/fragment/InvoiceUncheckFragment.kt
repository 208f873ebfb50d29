/*
 * Shows a paged invoice list fetched with HttpHelper.getMyInvoice and lets the user open an item
 * in InvoiceDetailActivity. The refresh and load-more listeners set curPage and call fetchData.
 * Its callback fills the shared mData list in place, and the adapter renders that list. The
 * callback also decides whether more pages can load and whether the empty view shows. A failed
 * load-more steps curPage back so the next attempt asks for the same page again.
 */
package com.garnotia.sllawer.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.InvoiceListResponse
import com.garnotia.sllawer.modals.InvoiceBean
import com.garnotia.sllawer.ui.activity.InvoiceDetailActivity
import com.garnotia.sllawer.ui.adapter.InvoiceUncheckAdapter
import kotlinx.android.synthetic.main.fragment_news.*

class InvoiceUncheckFragment : BaseFragment() {
    override fun getTAG() {
    }


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_news, null)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mData must exist before the adapter is built, because the adapter gets this same list
        // and fetchData edits it in place before notifyDataSetChanged.
        mData = ArrayList()
        adapter = InvoiceUncheckAdapter(mActivity, mData)
        mRv.adapter = adapter
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRv.layoutManager = layoutManager
        adapter?.replyListener = object : InvoiceUncheckAdapter.ReplyListener {
            override fun check(index: Int) {
                val intent = Intent(activity, InvoiceDetailActivity::class.java)
                intent.putExtra("id", mData?.get(index)?.id.toString())
                // Each item is opened with its id as text and a type of 0.
                intent.putExtra("type", 0)
                startActivity(intent)
            }
        }
        mSrf.setOnRefreshListener {
            curPage = 1
            fetchData(FETCH_DATA_REFRESH)
        }
        mSrf.setOnLoadMoreListener {
            curPage++
            fetchData(FETCH_DATA_LOADINGMORE)
        }
    }

    var adapter: InvoiceUncheckAdapter? = null
    var mData: java.util.ArrayList<InvoiceBean>? = null

    // Pages are counted from 1. The listeners, onResume and the failure path all change this
    // shared counter.
    var curPage = 1
    // Besides being sent as the page size, this is the divisor in the end-of-data check below.
    var pageSize = 20

    override fun onResume() {
        // A resume reloads with 0, so it restarts at page 1 as a refresh does.
        curPage = 1
        super.onResume()
    }

    override fun fetchData(fetchDataRefresh: Int) {
        HttpHelper.getInstance().getMyInvoice("1", curPage, pageSize, object : ModuleBaseHttpRequestCallback<InvoiceListResponse>() {
            override fun onLogicSuccess(t: InvoiceListResponse?) {
                super.onLogicSuccess(t)
                // A response that arrives after the activity is gone is dropped, which also skips
                // the finishRefresh and finishLoadMore calls.
                if (activity == null || activity.isFinishing) return
                if (t?.data != null) {
                    if (fetchDataRefresh == FETCH_DATA_REFRESH) {
                        mData?.clear()
                        // Load-more is turned back on here because an earlier short or empty page
                        // may have turned it off.
                        mSrf.setEnableLoadMore(true)
                    }
                    mData?.addAll(t?.data!!)

                    // A partially filled page means there is nothing more to load
                    when {
                        mData?.size == 0 -> {
                            llEmpty.visibility = View.VISIBLE
                            mSrf.setEnableLoadMore(false)
                        }
                        t?.data?.size == 0 -> {
                            mSrf.setEnableLoadMore(false)
                            llEmpty.visibility = View.GONE
                        }
                        // With pageSize 20, pages of 20, 20 and 5 give 45 items, and 45 % 20 = 5,
                        // so load-more stops. If the total is exactly 40, the next empty page is
                        // caught by the branch above instead.
                        mData?.size!! % pageSize != 0 -> {
                            llEmpty.visibility = View.GONE
                            mSrf.setEnableLoadMore(false)
                        }
                        else -> llEmpty.visibility = View.GONE
                    }
                    adapter?.notifyDataSetChanged()
                }
                // Both indicators are stopped whichever gesture started the request, even when
                // data was null.
                mSrf.finishRefresh()
                mSrf.finishLoadMore()
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
                if (activity == null || activity.isFinishing) return
                // The empty view shows only when nothing has loaded yet, so a failed load-more
                // keeps the rows already listed.
                if (mData?.size == 0) {
                    llEmpty.visibility = View.VISIBLE
                } else {
                    llEmpty.visibility = View.GONE
                }
                mSrf.finishRefresh()
                if (fetchDataRefresh == FETCH_DATA_LOADINGMORE) curPage--
                mSrf.finishLoadMore()
            }

        })
    }
}
