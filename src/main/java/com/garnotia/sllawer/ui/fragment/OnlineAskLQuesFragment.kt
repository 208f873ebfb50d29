/*
 * Shows a paged list of lawyer questions in a vertical RecyclerView inside a SmartRefresh layout,
 * and opens a reply screen for a chosen question. Pull-to-refresh resets curPage to 1 and
 * re-enables load-more, and load-more raises curPage. Both then call fetchData, which requests one
 * page of pageSize rows and merges it into mData, the list the adapter was built on. onResume
 * repeats the refresh path each time the fragment returns. The success callback uses the row
 * counts to decide whether load-more stays on and whether the empty view shows.
 */
package com.garnotia.sllawer.ui.fragment

import android.content.Intent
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
import com.garnotia.sllawer.http.response.LawyerQuestResponse
import com.garnotia.sllawer.modals.LawyerQuesBean
import com.garnotia.sllawer.ui.activity.LawyerReplyActivity
import com.garnotia.sllawer.ui.adapter.OnlineAskLQuestAdapter
import kotlinx.android.synthetic.main.fragment_news.*

import java.util.ArrayList

class OnlineAskLQuesFragment : BaseFragment() {

    /**
     * Created once in onViewCreated over mData; successful fetches change mData and then notify
     * this adapter.
     */
    var adapter: OnlineAskLQuestAdapter? = null

    /**
     * Rows shown so far; a refresh clears it and a load-more appends to it.
     */
    var mData:ArrayList<LawyerQuesBean>?=null

    /**
     * One-based page number sent with each request; set to 1 by refresh and onResume, raised by
     * load-more, and lowered again when a load-more fails.
     */
    var curPage = 1

    /**
     * Rows asked for per request, and also the divisor used to tell whether the last page was
     * full.
     */
    var pageSize = 20

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_news, null)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mData = ArrayList<LawyerQuesBean>()
        adapter = OnlineAskLQuestAdapter(mActivity, mData)
        this.mRv.setAdapter(adapter)
        var layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = OrientationHelper.VERTICAL
        this.mRv.setLayoutManager(layoutManager)
        // Refresh re-enables load-more because an earlier short or empty page may have turned it
        // off.
        this.mSrf.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                curPage = 1
                this@OnlineAskLQuesFragment.mSrf.setEnableLoadMore(true)
                fetchData(FETCH_DATA_REFRESH)
            }
        })

        this.mSrf.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                curPage++
                fetchData(FETCH_DATA_LOADINGMORE)
            }
        })
        // Fires the refresh listener above, so the first page is requested as soon as the view is
        // set up.
        this.mSrf.autoRefresh()

        // When a row's reply action fires, its id and content are handed to LawyerReplyActivity as
        // the "id" and "content" extras.
        adapter?.setReplyListener(object : OnlineAskLQuestAdapter.ReplyListener{
            override fun reply(id: String?, content: String?) {
                var intent = Intent(mActivity,LawyerReplyActivity::class.java)
                intent.putExtra("id",id)
                intent.putExtra("content",content)
                startActivity(intent)
            }
        })
    }

    /**
     * Each return to the fragment reloads page 1 the same way a pull-to-refresh does, replacing
     * whatever pages were loaded.
     */
    override fun onResume() {
        curPage=1
        super.onResume()
        this@OnlineAskLQuesFragment.mSrf.setEnableLoadMore(true)
        fetchData(FETCH_DATA_REFRESH)
    }

    override fun getTAG() {

    }

    /**
     * fetchDataRefresh is FETCH_DATA_REFRESH or FETCH_DATA_LOADINGMORE. It selects whether the
     * result replaces or extends mData and, on failure, whether curPage is rolled back.
     */
    override fun fetchData(fetchDataRefresh: Int) {
        HttpHelper.getInstance().getLawyerOnlineQuest(curPage, pageSize, object : ModuleBaseHttpRequestCallback<LawyerQuestResponse>() {
            override fun onLogicSuccess(t: LawyerQuestResponse?) {
                super.onLogicSuccess(t)
                // Skips all view updates once the host activity is gone or finishing, since the
                // response may arrive after the user has left.
                if (activity != null && !activity!!.isFinishing) {
                    if (fetchDataRefresh == FETCH_DATA_REFRESH) {
                        mData?.clear()
                    }

                    // A null data list adds no rows.
                    t?.data?.let { mData?.addAll(it) }
                    // No rows at all: show the empty view and stop load-more.
                    if(mData?.size==0){
                        this@OnlineAskLQuesFragment.llEmpty.visibility= View.VISIBLE
                        this@OnlineAskLQuesFragment.mSrf.setEnableLoadMore(false)
                    }
                    else{
                        // Rows exist but this page brought none, so the end of the list has been
                        // reached.
                        if(t?.data?.size==0){
                            mSrf.setEnableLoadMore(false)
                            this@OnlineAskLQuesFragment.llEmpty.visibility= View.GONE
                        }
                        else{
                            // an incomplete last page means there is nothing more to load
                            if(mData?.size!!%pageSize!=0){
                                this@OnlineAskLQuesFragment.llEmpty.visibility= View.GONE
                                mSrf.setEnableLoadMore(false)
                            }
                            else{
                                this@OnlineAskLQuesFragment.llEmpty.visibility= View.GONE
                            }
                        }
                    }
                    // Both indicators are finished whichever mode started the request, so one path
                    // serves refresh and load-more.
                    this@OnlineAskLQuesFragment.mSrf.finishRefresh()
                    this@OnlineAskLQuesFragment.mSrf.finishLoadMore()
                    adapter?.notifyDataSetChanged()


                }

            }


            // The empty view is set from the rows already held, so a failed load-more keeps the
            // earlier pages on screen.
            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                try {
                    this@OnlineAskLQuesFragment.showToast(msg)
                    if(mData?.size==0){
                        this@OnlineAskLQuesFragment.llEmpty.visibility= View.VISIBLE
                    }
                    else{
                        this@OnlineAskLQuesFragment.llEmpty.visibility= View.GONE
                    }
                    this@OnlineAskLQuesFragment.mSrf.finishRefresh()
                    // Undoes the increment made in onLoadMore so the next load-more asks for the
                    // same page again: curPage 3 fails, drops to 2, and the retry raises it back
                    // to 3.
                    if (fetchDataRefresh == FETCH_DATA_LOADINGMORE) curPage--
                    this@OnlineAskLQuesFragment.mSrf.finishLoadMore()

                }catch (e:Exception){

                }
            }
        })
    }
}
