/*
 * Shows one help-center question and its answer. initViews reads the "id" extra and sets up the
 * title bar and WebView. fetchData, when that id is not empty, requests the detail and puts the
 * first entry's problem text in tvQ and its answer HTML in the WebView. The WebView runs
 * JavaScript, but its client cancels loads that hit SSL errors and keeps link taps from
 * navigating, only logging the URL.
 */
package com.garnotia.sllawer.ui.activity

import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.QuestionResponse
import com.garnotia.sllawer.utils.StringUtils
import kotlinx.android.synthetic.main.activity_help_center_detail.*

class HelpDetailActivity : BaseActivity() {

    var id: String? = null

    override fun setTag() {
    }

    override fun initViews() {
        setContentView(R.layout.activity_help_center_detail)
        // fetchData reads this field and returns without a request when it is null or empty.
        id = intent.getStringExtra("id")
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(
            (object : View.OnClickListener {
                override fun onClick(it: View) {
                    finish()
                }
            })
        )

        val webSettings = mWebView.settings
        webSettings.saveFormData = false
        webSettings.javaScriptEnabled = true
        webSettings.setSupportZoom(false)

        mWebView.webChromeClient = MyChromeClient()
        mWebView.webViewClient = MyWebViewClient()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun fetchData(fetchDataStyle: Int) {
        if (StringUtils.isEmpty(id)) {
            return
        }
        mHttpHelp.getHelpCenterDetail(id, object : ModuleBaseHttpRequestCallback<QuestionResponse>() {
            override fun onLogicSuccess(t: QuestionResponse?) {
                super.onLogicSuccess(t)
                // The reply can arrive after the screen is closing; the view updates are skipped
                // then, so no content is pushed into a WebView being torn down.
                if (!isFinishing) {
                    tvQ.text = t?.data?.get(0)?.problem_text
                    // The answer is HTML text, not a URL, so it is loaded directly as UTF-8 with
                    // no base or history URL.
                    mWebView.loadDataWithBaseURL(null, t?.data?.get(0)?.answer, "text/html", "utf-8", null)
                }
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
            }
        })
    }

    inner class MyWebViewClient : WebViewClient() {
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            // Cancelling stops the load that met the certificate error instead of continuing it.
            handler?.cancel()
        }

        override fun onPageFinished(view: WebView, url: String) {

        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.e("shouldOverride", url)

            // Returning true marks the URL as handled, so tapping a link in the answer leaves the
            // current page in place.
            return true
        }
    }

    inner class MyChromeClient : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return super.onTouchEvent(event)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }
}
