/*
 * Shows a read-only explanatory page whose HTML text comes from the server, picked by the "type"
 * extra. initViews reads the type, sets the title, sets up the WebView and then calls fetchData.
 * fetchData posts the type and loads the first returned entry's explain_desc into the WebView. The
 * inner WebView client keeps every link from navigating.
 */
package com.garnotia.sllawer.ui.activity

import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.ExplainResponse
import com.garnotia.sllawer.utils.StringUtils

import kotlinx.android.synthetic.main.activity_brief.*

/**
 *使用说明(关于我们)界面
 */
class BriefActivity : BaseActivity() {

    override fun setTag() {

    }

    var type = ""


    override fun initViews() {
        setContentView(R.layout.activity_brief)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(View.OnClickListener {
            finish()
        })
        // Read once at startup and kept in the field so fetchData can send it; an empty value
        // stops fetchData before any request.
        this.type = intent.getStringExtra("type")
        // Default title; a type with no branch below, such as "6" or "14", keeps it.
        title_bar.setTitle("使用说明")
        when (type) {
            "1" -> title_bar.setTitle("关于我们")
            "2" -> title_bar.setTitle("关于我们")
            "3" -> title_bar.setTitle("注册协议")
            "4" -> title_bar.setTitle("注册协议")
            "5" -> title_bar.setTitle("金币使用规则")
            "7" -> title_bar.setTitle("提现简介")
            "8" -> title_bar.setTitle("电话咨询简介")
            "9" -> title_bar.setTitle("电话咨询简介")
            "10" -> title_bar.setTitle("线下预约简介")
            "11" -> title_bar.setTitle("线下预约简介")
            "12" -> title_bar.setTitle("在线咨询简介")
            "13" -> title_bar.setTitle("在线咨询简介")
            "15" -> title_bar.setTitle("账户说明")
            "16", "17" -> title_bar.setTitle("余额说明")
        }

        // The page is built from a string rather than a URL, so form data is not saved and zoom is
        // off.
        val webSettings = mWebView.settings
        webSettings.saveFormData = false
        // 设置js可用
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(false)
        // Both clients are set before fetchData so the loaded HTML is already handled by them.
        mWebView.webChromeClient = MyChromeClient()
        mWebView.webViewClient = MyWebViewClient()
        fetchData(FETCH_DATA_REFRESH)
    }


    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun fetchData(fetchDataStyle: Int) {
        if (StringUtils.isEmpty(this.type)) {
            showToast("未知故障")
            return
        }
        // The server answers with a list; only its first entry is shown.
        mHttpHelp.postGetExplain(this.type, object : ModuleBaseHttpRequestCallback<ExplainResponse>() {
            override fun onLogicSuccess(t: ExplainResponse?) {
                super.onLogicSuccess(t)
                val data = t?.data
                if (data != null && data.size > 0) {
                    // A reply can arrive after the user has left, so a finishing activity does not
                    // load it.
                    if (!isFinishing) {
                        // A null base URL makes the HTML load from the string itself, read as
                        // UTF-8.
                        mWebView.loadDataWithBaseURL(null, data[0].explain_desc, "text/html", "utf-8", null)
                    }
                }
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                // The server's message is shown as is, and the page stays empty.
                showToast(msg)
            }
        })
    }

    inner class MyWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
        }

        /**
         * Returning true keeps the WebView on the loaded HTML, so links in it do nothing.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // 拦截所有链接跳转
            return true
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // 证书校验失败时取消加载
            super.onReceivedSslError(view, handler, error)
        }
    }

    inner class MyChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }
    }

}
