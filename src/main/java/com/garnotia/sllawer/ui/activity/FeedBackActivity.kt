/*
 * Collects free-text feedback and sends it with postFeedBack. Empty input is rejected locally with
 * a toast. On success the user is thanked and the screen closes; on failure the server's message
 * is shown.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.view.View
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.utils.StringUtils
import kotlinx.android.synthetic.main.activity_feed_back.*
import org.jetbrains.anko.onClick

class FeedBackActivity : BaseActivity() {
    override fun fetchData(fetchDataStyle: Int) {

    }

    override fun initViews() {
        setContentView(R.layout.activity_feed_back)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(View.OnClickListener { finish() })

        mTvRegisterUserAction.onClick {
            // The text is checked without trimming.
            if (StringUtils.isEmpty(mEtFeedBack.text.toString())) {
                showToast("请填写您的意见")
            } else {
                mHttpHelp.postFeedBack(mEtFeedBack.text.toString(), object : ModuleBaseHttpRequestCallback<StringResponse>() {
                    override fun onLogicSuccess(response: StringResponse?) {
                        super.onLogicSuccess(response)
                        showToast("提交成功，感谢您的支持")
                        // The screen closes only after a logical success, so on failure the text
                        // stays in place for another try.
                        finish()
                    }

                    override fun onFailure(errorCode: Int, msg: String?) {
                        super.onFailure(errorCode, msg)
                        showToast(msg)
                    }
                })
            }
        }
    }

    override fun setTag() {

    }

    override fun initData(savedInstanceState: Bundle?) {
    }

}
