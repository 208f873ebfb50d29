/*
 * Shows a paged list of the lawyer's account detail entries. Results from getLawyerAccountList go
 * into mData, and AccountAdapter shows them in a RecyclerView. Pull-to-refresh resets curPage to 1
 * and replaces the list, while load-more increments curPage and appends to it. The success
 * callback decides whether the empty view shows and whether load-more stays on, and a failed
 * load-more rolls curPage back.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.AccountDetailListResponse
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.adapter.AccountAdapter
import kotlinx.android.synthetic.main.activity_lawyer_money.*
import org.jetbrains.anko.startActivity

class MoneyLawyerActivity : BaseActivity() {

    var mData: ArrayList<AccountDetailListBean>? = null
    var adapter: AccountAdapter? = null
    /**
     * Holds the 1-based page to request; the listeners change it before calling fetchData, which
     * reads it instead of taking a page argument.
     */
    var curPage: Int = 1
    /**
     * Also serves as the end-of-list test in fetchData, where a total not divisible by it means
     * the last page was partial.
     */
    var pageSize: Int = 20
    override fun setTag() {

    }

    override fun initViews() {
        setContentView(R.layout.activity_lawyer_money)
        title_bar.setLeftClickListener { finish() }
        title_bar.setImmersive(true)
        // The action gives only an icon and empty text and its performAction does nothing, so taps
        // are handled by the listener set on its view below.
        val action = object : TitleBar.Action {
            override fun performAction(view: View?) {

            }

            override fun getDrawable(): Int {
                return R.mipmap.icon_question
            }

            override fun getText(): String {
                return ""
            }
        }
        title_bar.addAction(action)
        title_bar.getViewByAction(action).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity<BriefActivity>("type" to "17")
            }
        })
        mData = ArrayList()
        adapter = AccountAdapter(mContext, mData)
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

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.getLawyerAccountList(curPage, pageSize, object : ModuleBaseHttpRequestCallback<AccountDetailListResponse>() {
            override fun onLogicSuccess(t: AccountDetailListResponse?) {
                super.onLogicSuccess(t)
                // Stops before touching any views if the activity is finishing, since the response
                // can arrive after the user has left.
                if (isFinishing) return
                if (fetchDataStyle == FETCH_DATA_REFRESH) {
                    mData?.clear()
                    mSrf.setEnableLoadMore(true)
                }
                mData?.addAll(t?.data!!)

                // With pageSize 20, pages of 20 and 15 give 35 items and 35 % 20 = 15, so
                // load-more turns off; two full pages give 40, which keeps it on until a later
                // empty page reaches the second branch.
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
                adapter?.notifyDataSetChanged()

                // Both are called because this callback serves refresh and load-more alike, and
                // only one indicator is running.
                mSrf.finishRefresh()
                mSrf.finishLoadMore()

            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
                if (isFinishing) return
                if (mData?.size == 0) {
                    llEmpty.visibility = View.VISIBLE
                } else {
                    llEmpty.visibility = View.GONE
                }
                // Undoes the increment from the load-more listener, so the next attempt asks for
                // the same page again.
                if (fetchDataStyle == FETCH_DATA_LOADINGMORE) curPage--
                mSrf.finishRefresh()
                mSrf.finishLoadMore()
            }

        })
    }
}
