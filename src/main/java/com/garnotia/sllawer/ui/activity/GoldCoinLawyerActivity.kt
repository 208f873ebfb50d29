/*
 * Shows a paged list of gold-coin records from getGoldReload, with mSrf's refresh and load-more
 * gestures driving fetchData. The refresh listener resets curPage to 1 and the load-more listener
 * increments it before each request. The callback then clears or extends mData, switches the empty
 * view and load-more on or off, and ends both spinner states.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.GoldCoinResponse
import com.garnotia.sllawer.modals.GoldBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.adapter.GoldAdapter
import kotlinx.android.synthetic.main.activity_gold_coin.*
import org.jetbrains.anko.intentFor

class GoldCoinLawyerActivity : BaseActivity(){
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setTag() {

    }

    var adapter : GoldAdapter? = null
    /**
     * mData is filled in place and never replaced, and notifyDataSetChanged follows each change.
     */
    var mData :ArrayList<GoldBean>? = null
    override fun initViews() {
        setContentView(R.layout.activity_gold_coin)
        title_bar.setLeftClickListener(View.OnClickListener { finish() })
        title_bar.setImmersive(true)
        // performAction is left empty; the click is instead attached below to the view the title
        // bar returns for this action, which opens BriefActivity with type "5".
        var action = object:TitleBar.Action{
            override fun performAction(view: View?) {

            }

            override fun getText(): String {
                return ""
            }

            override fun getDrawable(): Int {
               return R.mipmap.icon_question
            }

        }
        title_bar.addAction(action)
        title_bar.getViewByAction(action).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(intentFor<BriefActivity>("type" to "5"))
            }
        })
        mData = ArrayList<GoldBean>()
        adapter = GoldAdapter(mContext,mData)
        mRv.adapter = adapter
        mSrf.setOnRefreshListener {
            curPage = 1
            fetchData(FETCH_DATA_REFRESH)
        }
        mSrf.setOnLoadMoreListener {
            curPage++
            fetchData(FETCH_DATA_LOADINGMORE)
        }
        mRv.layoutManager = LinearLayoutManager(mContext)
    }

    var curPage = 1
    var pageSize = 20
    // fetchDataStyle 0 replaces the list, 1 appends the next page
    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.getGoldReload(curPage,pageSize,object :ModuleBaseHttpRequestCallback<GoldCoinResponse>(){
            override fun onLogicSuccess(t: GoldCoinResponse?) {
                super.onLogicSuccess(t)
                // Drops the response once the activity is closing, so no views are touched.
                if (isFinishing) {
                    return
                }
                if(fetchDataStyle == FETCH_DATA_REFRESH){
                    mData?.clear()
                    mSrf.setEnableLoadMore(true)
                }
                mData?.addAll(t?.data!!)
                // Four cases: an empty list shows the empty view and stops load-more; an empty
                // page stops load-more; a total not divisible by pageSize means the last page was
                // short (20 + 15 = 35, 35 % 20 = 15), so load-more stops; otherwise more pages may
                // exist. The modulo test works only while every earlier page was full.
                if(mData?.size == 0){
                    llEmpty.visibility = View.VISIBLE
                    mSrf.setEnableLoadMore(false)
                }else if(t?.data?.size == 0){
                    mSrf.setEnableLoadMore(false)
                    llEmpty.visibility = View.GONE
                }else if(mData?.size!! % pageSize != 0){
                    llEmpty.visibility = View.GONE
                    mSrf.setEnableLoadMore(false)
                }else{
                    llEmpty.visibility = View.GONE
                }
                adapter?.notifyDataSetChanged()
                mSrf.finishRefresh()
                mSrf.finishLoadMore()
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
                if (mData?.size == 0){
                    llEmpty.visibility = View.VISIBLE
                }else{
                    llEmpty.visibility = View.GONE
                }
                // Undoes the load-more listener's increment, so the next load-more asks for the
                // same page again.
                if (fetchDataStyle == FETCH_DATA_LOADINGMORE) curPage--
                mSrf.finishRefresh()
                mSrf.finishLoadMore()
            }
        })
    }
}
