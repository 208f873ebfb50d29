/*
 * Lists laws matching the category, law type and search text from the intent, one page of pageSize
 * items at a time, in a RecyclerView. mData is the same list the LawAdapter shows, so fetchData
 * changes it in place and then notifies the adapter. Pull-to-refresh is disabled; the load-more
 * gesture advances curPage and calls fetchData with the loading-more style. On success, the
 * accumulated size and the size of the last page decide whether the empty view shows and whether
 * load-more stays enabled. A network failure rolls curPage back.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.LawsListResponse
import com.garnotia.sllawer.modals.LawsBean
import com.garnotia.sllawer.ui.adapter.LawAdapter

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_law_search.*

class LawSearchAnswerActivity : BaseActivity() {
    // These filters stay null when their extras are absent and are passed to getLawsList as they
    // are.
    private var mCategoryId: String? = null
    private var mLawType: String? = null
    private var searchStr: String? = null
    var mAdapter:LawAdapter?=null
    var mData:ArrayList<LawsBean>?= null

    var curPage:Int = 1
    var pageSize = 20
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setTag() {
    }

    override fun initViews() {
        setContentView(R.layout.activity_law_search)
        mData = ArrayList()
        // The adapter holds this same list instance, so changes made in fetchData appear after
        // notifyDataSetChanged.
        mAdapter = LawAdapter(mContext,mData)
        mRv.adapter = mAdapter
        mRv.layoutManager = LinearLayoutManager(mContext)
        mCategoryId = intent.getStringExtra("category")
        mLawType = intent.getStringExtra("lawType")
        searchStr = intent.getStringExtra("str")
        title_bar.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        title_bar.setImmersive(true)
        mSrf.setEnableRefresh(false)
        mSrf.setOnLoadMoreListener(object:OnLoadMoreListener {
            override fun onLoadMore(p0: RefreshLayout) {
                // Incremented before the request; onFailure decrements it again, so the next
                // gesture retries the same page.
                curPage++
                fetchData(FETCH_DATA_LOADINGMORE)
            }

        })
    }


    override fun fetchData(fetchDataStyle: Int) {
        HttpHelper.getInstance().getLawsList(mCategoryId,mLawType,searchStr,curPage,pageSize,object:ModuleBaseHttpRequestCallback<LawsListResponse>() {
            override fun onLogicSuccess(responseData: LawsListResponse?) {
                super.onLogicSuccess(responseData)
                if (!isFinishing) {
                    // Only a refresh replaces the list; loading more appends the new page.
                    if (fetchDataStyle == FETCH_DATA_REFRESH) {
                        mData?.clear()
                    }
                    mData?.addAll(responseData!!.data!!)

                    if(mData?.size == 0 ){
                        llEmpty?.visibility = View.VISIBLE
                        mSrf.setEnableLoadMore(false)
                    }
                    else {
                        // An empty page after earlier results means nothing is left, so load-more
                        // is switched off while the list stays visible.
                        if (responseData?.data?.size == 0) {
                            mSrf.setEnableLoadMore(false)
                            llEmpty?.visibility = View.GONE
                        }
                        else{
                            // A partial page marks the end. With pageSize 20, page one returns 20,
                            // the total is 20 and 20 % 20 == 0, so load-more stays on. Page two
                            // returns 7, the total is 27 with remainder 7, so load-more turns off.
                            if(mData!!.size % pageSize != 0){
                                llEmpty?.visibility = View.GONE
                                mSrf.setEnableLoadMore(false)
                            }
                            else {
                                llEmpty?.visibility = View.GONE
                            }
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                    mSrf.finishLoadMore()
                }
            }

            // A response the server marks as failed only updates the empty view from the items
            // already held.
            override fun onLogicFailure(responseObject: LawsListResponse?) {
                super.onLogicFailure(responseObject)
                if (!isFinishing) {
                    if(mData?.size == 0 ){
                        llEmpty.visibility = View.VISIBLE
                    }
                    else {
                        llEmpty.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
                // Undoes the increment made in onLoadMore, so curPage again names the last page
                // that loaded.
                if (fetchDataStyle == FETCH_DATA_LOADINGMORE) curPage--
                if (!isFinishing) {
                    if(mData?.size == 0 ){
                        llEmpty.visibility = View.VISIBLE
                    }
                    else {
                        llEmpty.visibility = View.GONE
                    }
                    // Stops the load-more animation so the gesture can be used again.
                    mSrf.finishLoadMore()
                }
            }



        })
    }
}
