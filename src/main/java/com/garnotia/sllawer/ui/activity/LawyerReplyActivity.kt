/*
 * Reads the question id and text from the launching intent, shows the text, and on submit posts
 * the trimmed reply for that id. A blocking dialog covers the request from sending until its
 * finish callback, and a success toast is followed by closing the screen.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle

import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.utils.StringUtils

import kotlinx.android.synthetic.main.activity_lawyer_reply.*

import org.jetbrains.anko.onClick

/**
 * Lawyer answers one online question. Extras: "id" (question id) and "content" (question text).
 */
class LawyerReplyActivity : BaseActivity() {
    /**
     * Null when the intent has no "id"; it is sent as is.
     */
    var mId: String? = null

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setTag() {

    }

    override fun initViews() {
        setContentView(R.layout.activity_lawyer_reply)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener { finish() }
        mId = intent.getStringExtra("id")
        tvContent.text = "问题：" + (intent.getStringExtra("content") ?: "")
        mTvSubmit.onClick {
            submit()
        }
    }

    private fun submit() {
        val content = mEtReply.text.toString().trim()
        // Trimming first means a reply of only spaces counts as empty and is rejected before any
        // request.
        if (StringUtils.isEmpty(content)) {
            showToast("请输入回复内容")
            return
        }
        showMaterialDialog()
        mHttpHelp.postReplyOnlineLawyerQuestion(mId, content, object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
            override fun onLogicSuccess(t: RegisterCodeResponse?) {
                super.onLogicSuccess(t)
                // The reply may arrive after the screen has begun closing; then nothing more is
                // shown.
                if (isFinishing) {
                    return
                }
                showToast("回复成功")
                // The question list reloads in its onResume.
                finish()
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
            }

            override fun onFinish() {
                super.onFinish()
                disMaterialDialog()
            }
        })
    }

    override fun fetchData(fetchDataStyle: Int) {

    }
}
