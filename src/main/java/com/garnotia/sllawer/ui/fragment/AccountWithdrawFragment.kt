/*
 * Shows a list of withdrawals in a vertical RecyclerView inside a SmartRefreshLayout, and only
 * pull-to-refresh reloads it. onViewCreated creates the mData list, hands it to a WithDrawAdapter
 * and connects the refresh gesture to fetchData. fetchData asks HttpHelper for the whole list in
 * one request. Its callback puts the response rows into mData, notifies the adapter, ends the
 * refresh animation and shows or hides llEmpty depending on whether mData is empty.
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.WithDrawResponse
import com.garnotia.sllawer.modals.WithDrawBean
import com.garnotia.sllawer.ui.adapter.WithDrawAdapter

class AccountWithdrawFragment : BaseFragment() {
    override fun getTAG() {
    }

    var mPage = 1
    var mPageSize = 20
    var adapter: WithDrawAdapter? = null
    var mData: ArrayList<WithDrawBean>? = null
    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater?.inflate(R.layout.fragment_account, null)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is created here and given to the adapter; fetchData clears and refills this
        // same instance rather than assigning a new one.
        mData = ArrayList()
        adapter = WithDrawAdapter(mActivity, mData)
        this.view!!.findViewById<RecyclerView>(R.id.mRv).setAdapter(adapter)
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        this.view!!.findViewById<RecyclerView>(R.id.mRv).setLayoutManager(layoutManager)
        this.view!!.findViewById<SmartRefreshLayout>(R.id.mSrf).setOnRefreshListener(object :
            OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                fetchData(FETCH_DATA_REFRESH)
            }

        })

        // getWithDrawList takes no page or size, so load-more is switched off and each fetch
        // brings the full list.
        this.view!!.findViewById<SmartRefreshLayout>(R.id.mSrf).setEnableLoadMore(false)
    }

    override fun fetchData(fetchDataRefresh: Int) {
        // On a refresh the old rows are cleared before the request is sent. If that request then
        // fails, mData is still empty and the failure branch shows llEmpty.
        if (fetchDataRefresh == FETCH_DATA_REFRESH) {
            mData?.clear()
            adapter?.notifyDataSetChanged()
        }
        HttpHelper.getInstance()
            .getWithDrawList(object : ModuleBaseHttpRequestCallback<WithDrawResponse>() {
                override fun onLogicSuccess(t: WithDrawResponse?) {
                    super.onLogicSuccess(t)
                    // The callback can arrive while the activity is finishing; this check keeps
                    // the view!! lookups below from running then.
                    if (activity != null && !activity!!.isFinishing) {
                        // Clearing again on success replaces the rows instead of appending them,
                        // so a response whose data is null leaves an empty list with llEmpty
                        // visible.
                        mData?.clear()
                        if (t?.data != null) {
                            mData?.addAll(t?.data!!)

                        }
                        adapter?.notifyDataSetChanged()

                        view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)
                            .finishRefresh()
                        view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)
                            .finishLoadMore()
                        if (mData?.size == 0) {
                            view!!.findViewById<FrameLayout>(R.id.llEmpty)
                                .visibility = View.VISIBLE
                        } else {
                            view!!.findViewById<FrameLayout>(R.id.llEmpty)
                                .visibility = View.GONE
                        }
                    }
                }

                override fun onFailure(errorCode: Int, msg: String?) {
                    super.onFailure(errorCode, msg)
                    // The toast is shown even when the activity is finishing; only the view
                    // updates below are guarded.
                    showToast(msg)
                    if (activity != null && !activity!!.isFinishing) {
                        view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)
                            .finishRefresh()
                        view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)
                            .finishLoadMore()

                        if (mData?.size == 0) {
                            view!!.findViewById<FrameLayout>(R.id.llEmpty)
                                .visibility = View.VISIBLE
                        } else {
                            view!!.findViewById<FrameLayout>(R.id.llEmpty)
                                .visibility = View.GONE
                        }
                    }
                }

            })
    }
}
