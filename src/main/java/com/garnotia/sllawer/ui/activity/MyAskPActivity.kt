/*
 * Shows the user's online consultations as a paged list. Results from getOnlinePersonConsult go
 * into mData, and MyAskAdapter shows them in a RecyclerView. The first page is requested as soon
 * as the views are set up. After that, pull-to-refresh reloads from page 1 and load-more appends
 * the next page, and the success callback uses pageSize to find the last page and to toggle the
 * empty view.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.OnlineAskTotalMyResponse
import com.garnotia.sllawer.modals.OnlineAskTotalMyBean
import com.garnotia.sllawer.ui.adapter.MyAskAdapter
import kotlinx.android.synthetic.main.activity_my_p_ask_online.*

class MyAskPActivity : BaseActivity() {

    var mData: ArrayList<OnlineAskTotalMyBean>? = null
    var mAdapter: MyAskAdapter? = null
    var curPage: Int = 1
    // With 10 per page, a load-more that brings the total to 23 gives 23 % 10 = 3, which turns
    // further loading off.
    var pageSize = 10

    override fun setTag() {

    }

    override fun initViews() {
        setContentView(R.layout.activity_my_p_ask_online)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener { finish() }
        mData = ArrayList()
        mAdapter = MyAskAdapter(mContext, mData)
        mRv.layoutManager = LinearLayoutManager(mContext)
        mRv.adapter = mAdapter
        // Loads page 1 as a refresh, so the list is cleared and load-more is enabled before the
        // first items arrive.
        fetchData(FETCH_DATA_REFRESH)
        mSrf.setOnRefreshListener {
            curPage = 1
            fetchData(FETCH_DATA_REFRESH)
        }
        mSrf.setOnLoadMoreListener {
            curPage++
            fetchData(FETCH_DATA_LOADINGMORE)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.getOnlinePersonConsult(curPage, pageSize, object : ModuleBaseHttpRequestCallback<OnlineAskTotalMyResponse>() {
            override fun onLogicSuccess(t: OnlineAskTotalMyResponse?) {
                super.onLogicSuccess(t)
                if (isFinishing) return
                if (fetchDataStyle == FETCH_DATA_REFRESH) {
                    mData?.clear()
                    // Turns load-more back on, because an earlier short or empty page may have
                    // switched it off.
                    mSrf.setEnableLoadMore(true)
                }
                mData?.addAll(t?.data!!)
                if (mData?.size == 0) {
                    llEmpty.visibility = View.VISIBLE
                    mSrf.setEnableLoadMore(false)

                } else if (t?.data?.size == 0) {
                    mSrf.setEnableLoadMore(false)
                    llEmpty.visibility = View.GONE
                } else if (mData!!.size % pageSize != 0) {
                    // a partial page means there is nothing more to load
                    llEmpty.visibility = View.GONE
                    mSrf.setEnableLoadMore(false)
                } else {
                    llEmpty.visibility = View.GONE
                }
                mAdapter?.notifyDataSetChanged()
                mSrf.finishRefresh()
                mSrf.finishLoadMore()

            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
                if (isFinishing) return
                // A failed load-more steps back so that a retry asks for the same page. A failed
                // refresh leaves curPage at 1, and the empty view stays as it was.
                if (fetchDataStyle == FETCH_DATA_LOADINGMORE) curPage--
                mSrf.finishRefresh()
                mSrf.finishLoadMore()
            }


        })


    }
}
