/*
 * Shows the detail of one law record chosen by the "id" intent extra. initViews builds the screen
 * and wires the refresh layout, whose refresh and load-more gestures both call fetchData.
 * fetchData requests the record through mHttpHelp, fills the header text views from the first data
 * element, and loads its law_desc HTML into the WebView. The success and failure callbacks both
 * end the refresh and load-more animations. The WebView client keeps the reader on the loaded
 * content by refusing link navigation.
 */
package com.garnotia.sllawer.ui.activity

import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.LawDetailResponse
import com.garnotia.sllawer.utils.StringUtils
import com.garnotia.sllawer.utils.TimeUtil

import kotlinx.android.synthetic.main.activity_law_detail.*

class LawDetailActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setTag() {
    }

    // Defaults to empty, so fetchData's emptiness check skips the request when no id was passed.
    var lawId = ""
    override fun initViews() {
        setContentView(R.layout.activity_law_detail)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        // getStringExtra returns null for a missing extra; the elvis keeps lawId non-null.
        lawId = intent.getStringExtra("id") ?: ""
        mWebView.settings.setSaveFormData(false)// 关闭浏览器保存表单数据
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.setSupportZoom(false)
        mWebView.webChromeClient = MyChromeClient()
        mWebView.webViewClient = MyWebViewClient()
        mSrf.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(p0: RefreshLayout) {
                fetchData(FETCH_DATA_REFRESH)
            }

        })
        mSrf.setOnLoadMoreListener(object: OnLoadMoreListener {
            override fun onLoadMore(p0: RefreshLayout) {
                // fetchData ignores its style argument, so load-more simply re-requests the same
                // single record.
                fetchData(FETCH_DATA_REFRESH)

            }

        })
    }

    inner class MyChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // 拦截所有跳转，只记录链接
            Log.e("shouldOverride", url)

            // Returning true tells the WebView the app has handled the URL, so tapped links are
            // only logged and the current page stays loaded.
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
        }


        /**
         * The default WebViewClient handling cancels the load on a certificate error, so such
         * pages are not shown.
         */
        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // 证书错误时按默认处理取消加载
            super.onReceivedSslError(view, handler, error)
        }
    }

    override fun fetchData(fetchDataStyle: Int) {
        if ( !StringUtils.isEmpty(lawId)) {
            mHttpHelp.getLawsListDetail(lawId,object : ModuleBaseHttpRequestCallback<LawDetailResponse>() {
                override fun onLogicSuccess(responseData: LawDetailResponse?) {
                    super.onLogicSuccess(responseData)
                    val datas = responseData?.data
                    // getOrNull(0) yields null for a null or empty list, so an empty response
                    // leaves the views unchanged instead of throwing.
                    val bean = datas?.getOrNull(0)
                    // Skips view updates once the activity is finishing, since the callback can
                    // arrive after the user has left.
                    if (!isFinishing && bean != null) {
                        mTvTitle.text = bean.law_title
                        mTvDep.text = "公布部门："+bean.publish_dep
                        // Release and execution times are nullable timestamps; present ones are
                        // formatted by TimeUtil.transForLongDate, absent ones show an unknown
                        // label.
                        if(bean.release_time != null){
                            pubTime.text = "公布日期："+TimeUtil.transForLongDate(bean.release_time!!)
                        }
                        else {
                            pubTime.text = "发布日期：未知"
                        }
                        tvPub.text = "发布部门："+bean.release_dep
                        if(bean.execution_time != null){
                            doTime.text = "实施日期："+TimeUtil.transForLongDate(bean.execution_time!!)
                        }
                        else {
                            doTime.text = "实施日期：未知"
                        }
                        note.text = "效力：有效"
                        category.text = "门类："+bean.law_name
                        // With a null base URL the HTML text is loaded directly as UTF-8 content
                        // rather than fetched from a location.
                        mWebView.loadDataWithBaseURL(null,bean.law_desc,"text/html","utf-8",null)

                    }
                    // Placed outside the bean check so an empty or late response still stops both
                    // animations.
                    mSrf.finishRefresh()
                    mSrf.finishLoadMore()
                }

                override fun onFailure(errorCode: Int, msg: String?) {
                    super.onFailure(errorCode, msg)
                    showToast(msg)
                    mSrf.finishRefresh()
                    mSrf.finishLoadMore()
                }
            })
        }
    }
}
