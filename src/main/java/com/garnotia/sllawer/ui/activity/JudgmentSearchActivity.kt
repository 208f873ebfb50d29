/*
 * Shows a fixed web address in a WebView under the title bar, and the title bar follows the loaded
 * page's title. initViews sets the layout, back button, WebView settings and both clients, then
 * loads the address. MyWebViewClient keeps every followed link inside this WebView and logs it.
 * MyChromeClient copies each received page title into the title bar.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.utils.StringUtils

import android.view.View
import kotlinx.android.synthetic.main.activity_judgement.*

class JudgmentSearchActivity : BaseActivity() {

    override fun setTag() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initViews() {
        setContentView(R.layout.activity_judgement)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(View.OnClickListener { finish() })
        val mUrl = "http://wenshu.court.gov.cn/"
        val webSettings = mWebView.settings
        webSettings.saveFormData = false
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(false)
        mWebView.webChromeClient = MyChromeClient()
        mWebView.webViewClient = MyWebViewClient()
        // A wide viewport with overview mode lays the page out at its own width and scales it down
        // to fit the screen.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        // This later call replaces the earlier setSupportZoom(false), so zooming ends up enabled,
        // along with the built-in controls.
        webSettings.setSupportZoom(true)
        if (!StringUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl)
        }
    }

    override fun fetchData(fetchDataStyle: Int) {

    }

    inner class MyWebViewClient : WebViewClient() {
        /**
         * Loading the URL here and returning true keeps navigation inside this WebView. Each URL
         * is logged at error level under the tag "shouldOverride".
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            Log.e("shouldOverride", url)
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {

        }

    }

    inner class MyChromeClient : WebChromeClient() {

        /**
         * Each title update replaces the title bar text with the page's title.
         */
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            title_bar.setTitle(title)
        }
    }

}
