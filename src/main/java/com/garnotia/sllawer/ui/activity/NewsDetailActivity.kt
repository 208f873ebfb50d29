/*
 * Shows one news article: its title in a text view, its HTML body in a WebView and a list of
 * related items below. initViews reads the article id from the "newId" extra and wires the WebView
 * clients and the list adapter around the shared mData list. fetchData then requests the article
 * and fills those views from the response, editing mData in place and notifying the adapter.
 */
package com.garnotia.sllawer.ui.activity

import android.net.http.SslError
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.NewsDetailResponse
import com.garnotia.sllawer.modals.NewsDetailBean
import com.garnotia.sllawer.ui.adapter.NewsOtherDataAdapter
import com.garnotia.sllawer.utils.StringUtils
import kotlinx.android.synthetic.main.activity_news_detail.*

class NewsDetailActivity : BaseActivity() {
    override fun setTag() {

    }

    override fun initViews() {
        setContentView(R.layout.activity_news_detail)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // A missing extra becomes an empty id, which fetchData rejects with a toast before any
        // request is made.
        mId = intent.getStringExtra("newId") ?: ""
        mData = ArrayList()
        val webSettings = mWebView.getSettings()
        webSettings.saveFormData = false
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(false)
        mWebView.webChromeClient = MyChromeClient()
        mWebView.webViewClient = MyWebViewClient()
        mRv.layoutManager = LinearLayoutManager(mContext)
        // The adapter gets the same list object that fetchData later clears and refills; assigning
        // a new list to mData would leave the adapter showing the old one.
        mAdapter = NewsOtherDataAdapter(mContext, mData)
        mRv.adapter = mAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun fetchData(fetchDataStyle: Int) {
        if (StringUtils.isEmpty(mId)) {
            showToast("信息不全")
            return
        }
        mHttpHelp.postGetNewsDetail(mId, object : ModuleBaseHttpRequestCallback<NewsDetailResponse>() {
            override fun onLogicSuccess(t: NewsDetailResponse?) {
                super.onLogicSuccess(t)
                // Skips all view updates when the response arrives after the activity has started
                // finishing.
                if (!isFinishing) {
                    try {
                        // Throws when detail is null or empty; the exception is swallowed and the
                        // title keeps its previous text.
                        tvTitle.text = t?.data?.detail!![0]?.case_title
                    } catch (e: Exception) {

                    }
                    // Unlike the title line, a missing first detail gives null here instead of
                    // throwing.
                    mWebView.loadDataWithBaseURL(null, t?.data?.detail?.getOrNull(0)?.case_desc, "text/html", "utf-8", null)
                    mData?.clear()
                    // When xdata is null, the list stays cleared but mllOthers keeps whatever
                    // visibility it had before.
                    if (t?.data?.xdata != null) {
                        mData?.addAll(t?.data?.xdata!!)
                        if (mData?.size!! > 0) {
                            mllOthers.visibility = View.VISIBLE
                        } else {
                            mllOthers.visibility = View.GONE
                        }
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
            }
        })
    }

    var mId: String = ""
    var mData: ArrayList<NewsDetailBean.OtherData>? = null
    var mAdapter: NewsOtherDataAdapter? = null


    /**
     * 获取WebViewClient对象
     */
    inner class MyWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
        }

        // Links inside the article are not followed.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.e("shouldOverride", url)

            // Returning true stops the WebView from navigating, so a tapped link is only logged.
            return true
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            // Cancels the load on any certificate error instead of proceeding with it.
            handler?.cancel()
        }
    }

    /**
     * 获取WebChromeClient对象
     */
    inner class MyChromeClient : WebChromeClient() {

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }
    }

}
