/*
 * Shows the user's call history as a paged list with pull-to-refresh and load-more. initViews
 * binds the adapter to the shared mData list and wires the gestures: refresh resets curPage to 1,
 * and load-more increments it, before each calls fetchData. fetchData asks mHttpHelp for page
 * curPage of pageSize rows. On success it merges the rows into mData, decides whether more pages
 * can exist, and redraws. onFinish stops the spinners, and a failed load-more steps curPage back.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.TelHistoryResponse
import com.garnotia.sllawer.modals.TelHistoryBean
import com.garnotia.sllawer.ui.adapter.TelHistoryAdapter
import kotlinx.android.synthetic.main.activity_personal_tel_history.*

class PersonalTelHistoryActivity :BaseActivity(){

    override fun setTag() {
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    var adapter:TelHistoryAdapter? = null
    var mData:ArrayList<TelHistoryBean>? = null
    // 1-based page index, shared by both gestures and onResume, and read when the request is
    // built.
    var curPage = 1;
    var pageSize = 20;
    override fun initViews() {
        setContentView(R.layout.activity_personal_tel_history)
        title_bar.isImmersive = true
        title_bar.setLeftClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                this@PersonalTelHistoryActivity.finish()
            }
        })
        // The adapter keeps this same list, so the later clear/addAll calls plus
        // notifyDataSetChanged are how the screen updates.
        mData = ArrayList();
        adapter = TelHistoryAdapter(this,mData)
        mRv.adapter = adapter;
        var layoutManager = LinearLayoutManager(this);
        layoutManager.orientation = RecyclerView.VERTICAL;
        mRv.layoutManager = layoutManager;
        mSrf.setOnRefreshListener(object:OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                curPage = 1;
                fetchData(FETCH_DATA_REFRESH);
            }
        })
        mSrf.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                curPage++;
                fetchData(FETCH_DATA_LOADINGMORE);
            }
        })
    }
    /**
     * 获取用户拨打电话记录列表
     */

    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.getPersonalTelHistory(curPage,pageSize,object :ModuleBaseHttpRequestCallback<TelHistoryResponse>(){
            override fun onLogicSuccess(data: TelHistoryResponse?) {
                super.onLogicSuccess(data)
                // Drops results that arrive after the activity has begun finishing, or that carry
                // no data list.
                if(data?.data != null && !isFinishing){
                    // A refresh replaces the rows and turns load-more back on, since an earlier
                    // short page may have switched it off.
                    if(fetchDataStyle == FETCH_DATA_REFRESH){
                        mData?.clear();
                        mSrf.setEnableLoadMore(true);
                    }
                    mData?.addAll(data?.data!!);
                    if(mData?.size == 0){
                        llEmpty.visibility = View.VISIBLE;
                        mSrf.setEnableLoadMore(false);
                    }else if(data?.data?.size==0){
                        mSrf.setEnableLoadMore(false);
                        llEmpty.visibility = View.GONE;
                    }else if(mData?.size!!.rem(pageSize) != 0){
                        llEmpty.visibility = View.GONE;
                        mSrf.setEnableLoadMore(false);
                    }else{
                        llEmpty.visibility = View.GONE;
                    }
                    adapter?.notifyDataSetChanged();
                }

            }

            // Both indicators are stopped because either gesture may have started this request.
            // The empty view is then set from the list size alone.
            override fun onFinish() {
                super.onFinish()
                mSrf.finishRefresh();
                mSrf.finishLoadMore();
                if(mData?.size == 0){
                    llEmpty.visibility = View.VISIBLE;
                }else{
                    llEmpty.visibility = View.GONE;
                }

            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
                // Undoes the increment from onLoadMore, so the next attempt asks for the same page
                // again.
                if (fetchDataStyle == FETCH_DATA_LOADINGMORE) curPage--
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the screen from page 1, replacing the shown list.
        curPage = 1;
        fetchData(FETCH_DATA_REFRESH);
    }
}
