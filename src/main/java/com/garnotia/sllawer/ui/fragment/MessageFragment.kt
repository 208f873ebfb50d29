/*
 * Shows a paged list of messages in a RecyclerView inside a pull-to-refresh layout, for the type
 * read from the fragment argument "type". Pull-to-refresh resets to page 1 and calls fetchData
 * with the refresh flag. Load-more moves to the next page only when the list holds exactly full
 * pages. fetchData drops pending requests, empties the list on a refresh, shows a dialog and
 * requests one page. On success it tags each item with the type, appends it, sets the empty view
 * and the load-more switch, and notifies the adapter.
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
import com.garnotia.sllawer.http.response.MessageResponse
import com.garnotia.sllawer.modals.MessageBean
import com.garnotia.sllawer.ui.adapter.MessageAdapter
import com.garnotia.sllawer.utils.RecyclerViewNoBugLinearLayoutManager
import kotlinx.android.synthetic.main.fragment_news.*

class MessageFragment : BaseFragment() {

    var adapter: MessageAdapter? = null
    // The list handed to the adapter when the view is created; after that it is only cleared and
    // appended in place, each time followed by notifyDataSetChanged.
    var mData: ArrayList<MessageBean>? = null


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_news, null)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mData = ArrayList()
        adapter = MessageAdapter(mActivity, mData)
        mRv.adapter = adapter
        val layoutManager = RecyclerViewNoBugLinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRv.layoutManager = layoutManager

        mSrf.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // A refresh restarts at page 1 and turns load-more back on, since a short page may
                // have turned it off.
                mPage = 1
                mSrf.setEnableLoadMore(true)
                fetchData(FETCH_DATA_REFRESH)
            }
        })
        mSrf.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // only request the next page when every loaded page was full; otherwise stop the
                // spinner
                if (mData?.size!! == mPage * mPageSize) {
                    // With 20 items after page 1, 20 == 1 * 20, so the page becomes 2; with 15
                    // items the check fails and only the spinner stops.
                    mPage++
                    fetchData(FETCH_DATA_LOADINGMORE)
                } else {
                    mSrf.finishLoadMore()
                }
            }
        })
    }

    // Page numbers start at 1; page and size are sent to the request as strings.
    var mPage = 1
    var mPageSize = 20
    var mType: String? = null
    override fun getTAG() {

    }

    override fun fetchData(fetchDataRefresh: Int) {
        // Pending requests are dropped through HttpHelper first, and a refresh empties the list
        // before the new request is sent.
        HttpHelper.getInstance().removeAllRequest()
        if (fetchDataRefresh == FETCH_DATA_REFRESH) {
            mData?.clear()
            adapter?.notifyDataSetChanged()
        }

        mType = arguments.getString("type")
        showMaterialDialog()
        HttpHelper.getInstance().postGetMsg(mType, mPage.toString(), mPageSize.toString(), object : ModuleBaseHttpRequestCallback<MessageResponse>() {
            override fun onLogicSuccess(t: MessageResponse?) {
                super.onLogicSuccess(t)
                stopFetchOnResume()
                disMaterialDialog()
                // The dialog is already dismissed here, but if the activity is gone no view is
                // touched and the spinners are left running.
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                if (t?.data != null) {
                    // Each returned item is stamped with the requested type before it joins the
                    // list.
                    for (i in t?.data!!) {
                        i.type = mType
                    }
                    mData?.addAll(t?.data!!)
                    if (llEmpty != null) {
                        if (mData?.size == 0) {
                            llEmpty.visibility = View.VISIBLE
                            tvEmpty.text = "暂无数据"
                        } else {
                            llEmpty.visibility = View.GONE
                        }
                    }
                    // A remainder means the last page was short: 45 items with size 20 leaves 5,
                    // so load-more turns off, while 40 leaves 0 and it stays on.
                    if (mData?.size!! % mPageSize > 0) {
                        mSrf.setEnableLoadMore(false)
                    }

                    adapter?.notifyDataSetChanged()
                }

                mSrf.finishRefresh()
                mSrf.finishLoadMore()
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                try {
                    showToast(msg)
                    llEmpty.visibility = View.VISIBLE
                    tvEmpty.text = msg
                    mSrf.finishRefresh()
                    // A failed load-more steps the page back, so the next pull asks for the same
                    // page again.
                    if (fetchDataRefresh == FETCH_DATA_LOADINGMORE) mPage--
                    mSrf.finishLoadMore()
                } catch (e: Exception) {
                    // Any exception thrown by the view updates above ends in dropping all pending
                    // requests.
                    HttpHelper.getInstance().removeAllRequest()
                }
            }
        })
    }
}
