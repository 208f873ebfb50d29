/*
 * Shows a paged list of laws, optionally filtered by a category, inside a pull-to-refresh layout,
 * and sends typed keywords to a separate search screen. Pull-to-refresh, the "全部" action and a
 * returned category all reset curPage to 1, re-enable load-more and call fetchData. Load-more
 * increments curPage first. fetchData reads curPage and mCategoryId when the request is made, then
 * its callback fills the shared mData list, which the adapter displays, and decides whether
 * load-more stays enabled.
 */
package com.garnotia.sllawer.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.LawsListResponse
import com.garnotia.sllawer.modals.LawsBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.activity.LawSearchAnswerActivity
import com.garnotia.sllawer.ui.activity.LawsCategoryActivity
import com.garnotia.sllawer.ui.adapter.LawAdapter
import com.garnotia.sllawer.utils.StringUtils
import kotlinx.android.synthetic.main.fragment_law.*
import org.jetbrains.anko.onClick

class LawFragment : BaseFragment() {
    var mAdapter: LawAdapter? = null
    /**
     * The adapter is given this same list instance, so fetchData clears and appends in place and
     * then calls notifyDataSetChanged.
     */
    var mData: ArrayList<LawsBean>? = null
    /**
     * Used both as the request page size and to detect a short last page in fetchData.
     */
    var pageSize = 20
    var curPage = 1
    private var mCategoryId: String? = null
    /**
     * Never changed here; it is only forwarded to the search screen.
     */
    private var mLawType = "1"
    private var keyword: String? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_law, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleBar.setImmersive(true)
        titleBar.setLeftClickListener {
            //左侧选择分类
            val intent = Intent(activity, LawsCategoryActivity::class.java)
            intent.putExtra("lid", mCategoryId)
            // Request code 103 is matched in onActivityResult to read back the chosen category.
            startActivityForResult(intent, 103)
        }
        val action = object : TitleBar.Action {

            override fun performAction(view: View?) {

            }

            override fun getText(): String {
                return "全部"
            }

            override fun getDrawable(): Int {
                return 0
            }
        }
        titleBar.addAction(action)
        // The cast throws at runtime if the action's view is not a TextView.
        val viewByAction: TextView = titleBar.getViewByAction(action) as TextView
        viewByAction.setTextColor(resources.getColor(R.color.white))
        titleBar.getViewByAction(action).setOnClickListener {
            // Sets an empty string, not null, as the category. Load-more is re-enabled because an
            // earlier last page may have turned it off.
            mCategoryId = ""
            curPage = 1
            mSrf.setEnableLoadMore(true)
            fetchData(FETCH_DATA_REFRESH)
        }

        mData = ArrayList()
        mAdapter = LawAdapter(context, mData)
        mRv.layoutManager = LinearLayoutManager(mActivity)
        mRv.adapter = mAdapter
        //清除输入框
        flClear.onClick {
            mEt.setText("")
        }
        //键盘搜索
        mEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                val methodManager = mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                // Hides the keyboard before leaving for the search screen. currentFocus must be
                // non-null here or the !! throws.
                methodManager.hideSoftInputFromWindow(mActivity.currentFocus!!.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                search()
                // Returning true consumes the search action; other IME actions fall through to
                // default handling.
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }

        mSrf.setOnRefreshListener {
            curPage = 1
            mSrf.setEnableLoadMore(true)
            fetchData(FETCH_DATA_REFRESH)
        }
        mSrf.setOnLoadMoreListener {
            // Incremented before the request; onFailure decrements it again so a retry asks for
            // the same page.
            curPage++
            fetchData(FETCH_DATA_LOADINGMORE)
        }
    }

    override fun onResume() {
        // A resume reloads with 0, so it restarts at page 1 as a refresh does.
        curPage = 1
        super.onResume()
    }

    private fun search() {
        // The text is trimmed, so input of only spaces is treated as empty.
        keyword = mEt.text.toString().trim()
        if (StringUtils.isEmpty(keyword)) {
            showToast("您还未填写搜索信息呢！")
        } else {
            // Searching does not filter this list. It opens another activity with the current
            // category, law type and keyword.
            val intent = Intent(activity, LawSearchAnswerActivity::class.java)
            intent.putExtra("category", mCategoryId)
            intent.putExtra("lawType", mLawType)
            intent.putExtra("str", keyword)
            startActivity(intent)
        }
    }


    override fun getTAG() {
        TAG = "LawFragment"
    }

    override fun fetchData(fetchDataRefresh: Int) {
        HttpHelper.getInstance().getLawsList(mCategoryId, "", "", curPage, pageSize, object : ModuleBaseHttpRequestCallback<LawsListResponse>() {
            override fun onLogicSuccess(t: LawsListResponse?) {
                super.onLogicSuccess(t)
                // Skips all UI updates once the fragment has no activity or it is finishing.
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                // A refresh replaces the rows, while a load-more appends to them.
                if (fetchDataRefresh == FETCH_DATA_REFRESH) {
                    mData?.clear()
                }
                t?.data?.let { mData?.addAll(it) }
                when {
                    // Branches are checked in order. With pageSize 20, 45 total rows give 45 % 20
                    // = 5, so load-more is switched off. With 40 rows it stays on, and a later
                    // page returning 0 rows hits the second branch.
                    mData?.size == 0 -> {
                        llEmpty.visibility = View.VISIBLE
                        mSrf.setEnableLoadMore(false)
                    }
                    (t?.data?.size == 0) -> {
                        mSrf.setEnableLoadMore(false)
                        llEmpty.visibility = View.GONE
                    }
                    (mData?.size!! % pageSize != 0) -> {
                        llEmpty.visibility = View.GONE
                        mSrf.setEnableLoadMore(false)
                    }
                    else -> {
                        // A full page leaves load-more enabled so the next page can be requested.
                        llEmpty.visibility = View.GONE
                    }
                }

                mAdapter?.notifyDataSetChanged()
                // Both finish calls run whichever gesture started the fetch.
                mSrf.finishRefresh()
                mSrf.finishLoadMore()

                dismissLoading()
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                showToast(msg)
                // A failed refresh empties the whole list, so the empty view shows; a failed
                // load-more keeps the rows already shown.
                if (fetchDataRefresh == FETCH_DATA_REFRESH) mData?.clear()
                mAdapter?.notifyDataSetChanged()
                mSrf.finishRefresh()
                if (fetchDataRefresh == FETCH_DATA_LOADINGMORE) curPage--
                mSrf.finishLoadMore()

                // Shows the empty view after a failed refresh, or whenever no rows remain.
                if (mData?.size == 0) {
                    llEmpty.visibility = View.VISIBLE
                } else {
                    llEmpty.visibility = View.GONE
                }
                dismissLoading()
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //获取选择的分类id
        if (requestCode == 103) {
            // resultCode is not checked. If no Intent comes back, the category becomes null and
            // the list still reloads from page 1.
            mCategoryId = data?.getStringExtra("lId")
            curPage = 1
            mSrf.setEnableLoadMore(true)
            fetchData(FETCH_DATA_REFRESH)
        }
    }
}
