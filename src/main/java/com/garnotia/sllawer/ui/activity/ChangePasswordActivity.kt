/*
 * Resets or changes the account password using a phone number, an SMS verification code and a new
 * password entered twice. initViews builds the screen, resumes any countdown still running and
 * attaches two click handlers: one requests a code, the other validates every field and submits
 * the change. The countdown state is kept in three fields (mTimer, mOnTick, mTime) and the
 * "code_timer" preference. MyTimer updates both of these on each tick, so the wait between code
 * requests carries over when the screen is reopened.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.http.response.RegisterUserResponse
import com.garnotia.sllawer.utils.ContextHelper
import com.garnotia.sllawer.utils.PreferencesUtils
import com.garnotia.sllawer.utils.RegexUtils
import com.garnotia.sllawer.utils.StringUtils
import kotlinx.android.synthetic.main.activity_change_pass.*
import okhttp3.Headers
import java.util.Date

class ChangePasswordActivity : BaseActivity() {
    /**
     * Read from the "type" intent extra in initViews: 0 shows the recover-password title and any
     * other value shows the change-password title.
     */
    var type: Int? = 0
    override fun fetchData(fetchDataStyle: Int) {

    }

    override fun setTag() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the timer keeps its callbacks from writing to views after the activity is
        // destroyed; the last tick time stays stored for the next launch.
        mTimer?.cancel()
    }

    override fun initViews() {
        setContentView(R.layout.activity_change_pass)
        mTitleBar.setImmersive(true)
        mTitleBar.setLeftClickListener(View.OnClickListener { finish() })
        // This is the time of the most recent tick, or 0 after a countdown finished, so 0 always
        // falls into the fresh-timer branch.
        val tick = PreferencesUtils.getLong(mContext, "code_timer", 0L)
        // If more than mTime seconds have passed, a full-length timer is created but not started;
        // it starts only when a code is requested.
        if (Date().time - tick > mTime * 1000) {
            mTimer = MyTimer(mTime * 1000L, 1000)
        } else {
            // The remaining time is counted from the last stored tick: a tick 20 s ago gives 60000
            // − 20000 = 40000 ms left.
            mTimer = MyTimer(mTime * 1000L - (Date().time - tick), 1000)
            mTvGetCode?.isClickable = false
            mTimer?.start()
        }
        type = intent.getIntExtra("type", 0)
        if (type == 0) {
            mTitleBar.setTitle("找回密码")
        } else {
            mTitleBar.setTitle("修改密码")
        }


        mTvGetCode?.setOnClickListener {
            //判断手机号码是否符合要求
            if (verifyAccount(mEtRPhone?.text.toString())) {
                // mOnTick is true while a countdown runs, so further taps send no second request
                // until onFinish clears it.
                if (!mOnTick) {
                    // The countdown starts before the request is sent, so a failed request still
                    // locks the button for the full period.
                    mTimer?.start()
                    //获取验证码
                    mHttpHelp.postGetCode(mEtRPhone?.text.toString().trim(), 1, object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
                        override fun onLogicSuccess(response: RegisterCodeResponse?) {
                            super.onLogicSuccess(response)
                        }

                        override fun getHeader(headers: Headers?) {
                            super.getHeader(headers)
                            // The Set-Cookie header of the code response is saved under the
                            // "cookie" preference.
                            val cookie = headers?.get("Set-Cookie")
                            PreferencesUtils.putString(mContext, "cookie", cookie)
                        }

                        override fun onComplete() {
                            super.onComplete()
                        }

                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                        }
                    })

                }
            }
        }

        mTvRegisterUserAction?.setOnClickListener {
            //手机
            if (verifyAccount(mEtRPhone?.text.toString().trim())) {
                //密码
                if (!StringUtils.checkPsw(mEtRPassword?.text.toString().trim())) {
                    showToast("请输入6-8位数字或字母")
                } else if (mEtRPassword?.text.toString().trim() != mEtReCover.text.toString().trim()) {
                    showToast("两次输入密码不一致")
                } else {
                    //验证码
                    if (verifyMsgCode(mEtCode?.text.toString().trim())) {
                        //提交修改密码
                        mHttpHelp.postChangePassword(mEtRPhone?.text.toString().trim(), mEtRPassword?.text.toString().trim(), mEtCode?.text.toString().trim(), object : ModuleBaseHttpRequestCallback<RegisterUserResponse>() {
                            override fun onLogicSuccess(registerUserResponse: RegisterUserResponse?) {
                                super.onLogicSuccess(registerUserResponse)
                                // A successful change logs the user out with a message asking them
                                // to sign in again.
                                ContextHelper.getInstance().logout("修改成功，请重新登录")
                            }

                            override fun onFailure(errorCode: Int, msg: String?) {
                                super.onFailure(errorCode, msg)
                                showToast(msg)
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * 校验账号
     *
     * @param account 账号
     *
     * @return 校验通过返回true，否则返回false
     */
    fun verifyAccount(account: String): Boolean {
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show()
            return false
        } else if (!RegexUtils.isMobileExact(account)) {
            Toast.makeText(mContext, "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show()
            return false

        } else {

            return true
        }
    }

    /**
     * 校验密码
     *
     * @param password 密码
     *
     * @return 校验通过返回true，否则返回false
     */
    private fun verifyPassword(password: String): Boolean {
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show()
            return false
        } else if (!RegexUtils.isMatch("^[A-Za-z0-9]{6,16}$", password)) {
            Toast.makeText(mContext, "请输入6~16位字母或数字的密码", Toast.LENGTH_SHORT).show()
            return false
        } else {
            return true
        }
    }


    /**
     * 校验验证码
     *
     * @param code 验证码
     *
     * @return 校验通过返回true，否则返回false
     */
    fun verifyMsgCode(code: String): Boolean {
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show()
            return false
        } else if (!RegexUtils.isMatch("^\\d{4,6}$", code)) {
            Toast.makeText(mContext, "请输入正确的数字验证码", Toast.LENGTH_SHORT).show()
            return false
        } else {
            return true
        }
    }

    /**
     * Persists its progress on every tick so initViews can resume the countdown after the activity
     * is recreated.
     */
    inner class MyTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            mOnTick = true
            PreferencesUtils.putLong(mContext, "code_timer", Date().time)
            // Integer division rounds down, so 59999 ms remaining shows 59.
            mTvGetCode?.text = "重新获取(" + millisUntilFinished / 1000 + ")"
        }

        override fun onFinish() {
            mOnTick = false
            mTvGetCode?.text = "获取验证码"
            // Resetting to 0 makes the next launch start with a fresh, unstarted timer.
            PreferencesUtils.putLong(mContext, "code_timer", 0)
        }
    }

    internal var mTimer: MyTimer? = null
    internal var mOnTick: Boolean = false
    /**
     * Countdown length in seconds, used both for new timers and for the elapsed-time check in
     * initViews.
     */
    internal var mTime: Int = 60
}
