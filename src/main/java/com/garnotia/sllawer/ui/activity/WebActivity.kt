package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import com.garnotia.sllawer.R
import com.garnotia.sllawer.utils.StringUtils

import kotlinx.android.synthetic.main.activity_web.*

/**
 * Shows the page given in the "url" extra (banner links). Links open inside the same WebView.
 */
class WebActivity : BaseActivity() {

    override fun setTag() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initViews() {
        setContentView(R.layout.activity_web)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener { finish() }
        mWebView.settings.javaScriptEnabled = true
        mWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }
        val url = intent.getStringExtra("url") ?: ""
        if (!StringUtils.isEmpty(url)) {
            mWebView.loadUrl(url)
        }
    }

    override fun fetchData(fetchDataStyle: Int) {

    }

    override fun onBackPressed() {
        // Back steps through the pages opened inside the WebView before leaving the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
        } else {
            super.onBackPressed()
        }
    }
}
