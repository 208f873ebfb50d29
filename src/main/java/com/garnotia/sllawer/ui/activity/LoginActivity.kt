/*
 * Drives a screen that swaps a login form and a registration form inside one container and talks
 * to the server through mHttpHelp. Each tab click rebuilds its form from scratch via initLogin or
 * initRegister, so listeners are bound to freshly inflated views each time. A successful login
 * stores token and identity in preferences, requests a push alias, broadcasts a login event and
 * moves on to MainActivity. Registration depends on registerType, which is chosen in a dialog
 * shown each time the register tab opens. It also uses a verification-code countdown whose last
 * tick time is saved to preferences, so the countdown survives leaving and reopening the screen.
 */
package com.garnotia.sllawer.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.TagAliasCallback

import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.constants.Constants
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.LoginResponse
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.http.response.RegisterUserResponse
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.activity.dialog.RegisterTypeDialog
import com.garnotia.sllawer.utils.CommonUtil
import com.garnotia.sllawer.utils.DensityUtil
import com.garnotia.sllawer.utils.PreferencesUtils
import com.garnotia.sllawer.utils.RegexUtils
import com.garnotia.sllawer.utils.StringUtils

import java.util.Date

import okhttp3.Headers

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class LoginActivity : BaseActivity() {

    //-1 未选择, 0 直接注册, 1 进入认证
    internal var registerType = -1;
    /* 是否正在登陆*/
    internal var isLogin = false

    private var mRegisterView: View? = null
    /**
     * Replaced by a new inflation on every initLogin call, so it always holds the form currently
     * in the container after a login tab switch.
     */
    private var mLoginView: View? = null


    /**
     * Set on the first tick and cleared in onFinish; while it is true the code button ignores
     * taps, so a second request cannot restart the countdown.
     */
    internal var mOnTick = false

    /**
     * Bound only when initRegister runs, and rebound on each run; until then it is null and the
     * timer's text updates are skipped by the safe calls.
     */
    var getCode: TextView? = null

    /**
     * Created once in initViews and reused; starting it again runs the duration it was built with,
     * which after a resume can be shorter than mTime seconds.
     */
    internal var mTimer: MyTimer? = null

    /**
     * Countdown length in seconds; multiplied by 1000 wherever a millisecond value is needed.
     */
    internal var mTime = 60

    /**
     * Each tick rewrites the code button text and records the current time under "code_timer", and
     * finishing resets both; initViews reads that time back to decide whether to resume.
     */
    inner class MyTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            mOnTick = true
            // Written on every tick, so the stored value trails the real last tick by at most the
            // one-second interval.
            PreferencesUtils.putLong(mContext, "code_timer", Date().time)
            // Shows whole seconds left by integer division, e.g. 40 000 ms remaining shows 40.
            getCode?.text = "重新获取(" + millisUntilFinished / 1000 + ")"
        }

        override fun onFinish() {
            mOnTick = false
            getCode?.run { text = "获取验证码" }
            // Storing zero makes the next initViews see a gap larger than mTime seconds and build
            // a fresh full-length timer.
            PreferencesUtils.putLong(mContext, "code_timer", 0)
        }

    }

    override fun setTag() {

    }

    override fun fetchData(fetchDataStyle: Int) {

    }

    override fun initData(savedInstanceState: Bundle?) {


    }


    /**
     * Builds the screen once: layout, status bar handling, the resumable timer, tab switching and
     * the push alias callback, then shows the login form first.
     */
    override fun initViews() {
        setContentView(R.layout.activity_login)
        val titleBar: TitleBar = findViewById(R.id.mTitleBar)
        titleBar.setImmersive(true)
        val statusHeight = CommonUtil.getStatusBarHeight(mContext)
        val decorView = window.decorView
        // A negative top margin equal to the status bar height pulls the decor view up under the
        // status bar, to match the immersive title bar set above.
        setMargins(decorView, 0, -statusHeight, 0, 0)
        windowStatusHelper?.setStatusBarViewResource(R.color.transparent)
        mRegisterView = View.inflate(mContext, R.layout.layout_user_register, null)

        // The stored value is the time of the last countdown tick. If more than mTime seconds have
        // passed (60 000 ms with mTime = 60), a full-length timer is prepared but not started.
        // Otherwise the countdown is taken to be still live and is started at once for what is
        // left of those mTime seconds.
        val tick = PreferencesUtils.getLong(mContext, "code_timer", 0)
        if (Date().time - tick > mTime * 1000) {
            mTimer = MyTimer(mTime * 1000L, 1000)
        } else {
            // Worked example: a last tick 20 000 ms ago gives 60 000 − 20 000 = 40 000 ms, so the
            // countdown resumes at about 40 seconds.
            mTimer = MyTimer(mTime * 1000L - (Date().time - tick), 1000)
            getCode?.isClickable = false
            mTimer?.start()
        }

        findViewById<LinearLayout>(R.id.mPartLogin).setOnClickListener {
            initLogin()
        }
        findViewById<LinearLayout>(R.id.mPartRegister).setOnClickListener {
            initRegister()
        }
        initLogin()
        // States 0 and 6002 take no action; any other state only builds a message string inside
        // the lambda.
        mAliasCallback = TagAliasCallback { state, tag, mobileNumber ->
            when (state) {
                0, 6002 -> {
                }
                else -> {
                    val message = "Failed with errorCode = $state"
                }
            }
        }


    }

    var mAliasCallback: TagAliasCallback? = null

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from touching views and preferences after the screen is gone; the
        // stored tick time is kept for the next launch to read.
        mTimer?.cancel()
    }

    // 设置指定控件所占区域 px
    fun setMargins(v: View, l: Int, t: Int, r: Int, b: Int) {
        // Only views whose layout params carry margins are changed; any other view is left
        // untouched, and requestLayout makes the new margins take effect.
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = v.layoutParams as ViewGroup.MarginLayoutParams
            p.setMargins(l, t, r, b)
            v.requestLayout()
        }
    }

    fun initLogin() {
        // Resetting to -1 means the register dialog's choice must be made again the next time the
        // register tab opens.
        registerType = -1
        val fgLoginLay = findViewById<FrameLayout>(R.id.flContainer)
        fgLoginLay.removeAllViews()
        mLoginView = View.inflate(mContext, R.layout.layout_login, null)

        findViewById<TextView>(R.id.mTvLogin).setTextColor(resources.getColor(R.color.white))
        findViewById<View>(R.id.mInLogin).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mTvRegister).setTextColor(resources.getColor(R.color.light_gray))
        findViewById<View>(R.id.mInRegister).visibility = View.INVISIBLE


        val mTvLoginUser = mLoginView?.find<TextView>(R.id.mTvLoginUser)
        val mTvLoginLawer = mLoginView?.find<TextView>(R.id.mTvLoginLawer)
        val edtPhone = mLoginView?.find<EditText>(R.id.etPhoneLogin)
        val edtPsw = mLoginView?.find<EditText>(R.id.etPasswordLogin)
        val mTvForget = mLoginView?.find<TextView>(R.id.mTvForget)
        mTvForget?.setOnClickListener {
            startActivity<ChangePasswordActivity>("type" to 0)
        }
        mTvLoginUser?.setOnClickListener {

            // isLogin blocks a second request while one is pending; the success and failure
            // callbacks below both clear it.
            if (!isLogin) {
                isLogin = true

                showMaterialDialog()
                val phone = edtPhone?.text.toString()
                val psw = edtPsw?.text.toString()
                mHttpHelp.postLogin(phone, psw, "1", object : ModuleBaseHttpRequestCallback<LoginResponse>() {
                    override fun onLogicSuccess(t: LoginResponse?) {
                        super.onLogicSuccess(t)
                        isLogin = false
                        // Once the activity is finishing, the result is dropped so the dialog,
                        // preferences and activity launch are not touched on a closing screen.
                        if (!this@LoginActivity.isFinishing) {
                            disMaterialDialog()
                            PreferencesUtils.putString(mContext, "token", t?.data?.token)
                            PreferencesUtils.putString(mContext, "iden", t?.data?.iden_category)
                            val userInfo = mApplication.userInfo
                            userInfo.id = t?.data?.user_id
                            //极光
                            JPushInterface.setAliasAndTags(applicationContext, mHttpHelp.token, null, mAliasCallback)
                            PreferencesUtils.putInt(mContext, "hasJpushLogin", 1)


                            mApplication.saveUserInfo(userInfo)
                            // The local broadcast lets other in-app components react to the login
                            // before this screen finishes.
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(Constants.BROADCAST_LOGIN_SUCCESS))
                            startActivity<MainActivity>()
                            finish()
                        }

                    }

                    override fun onFailure(errorCode: Int, msg: String?) {
                        super.onFailure(errorCode, msg)
                        showToast(msg)
                        isLogin = false
                        disMaterialDialog()
                    }
                })


            }

        }
        // Same flow as the button above, except postLogin receives "2" as its third argument and
        // the loading dialog is shown before the isLogin check.
        mTvLoginLawer?.setOnClickListener {
            showMaterialDialog()
            if (!isLogin) {
                isLogin = true
                val phone = edtPhone?.text.toString()
                val psw = edtPsw?.text.toString()
                mHttpHelp.postLogin(phone, psw, "2", object : ModuleBaseHttpRequestCallback<LoginResponse>() {
                    override fun onLogicSuccess(t: LoginResponse?) {
                        super.onLogicSuccess(t)
                        if (!this@LoginActivity.isFinishing) {
                            isLogin = false
                            disMaterialDialog()
                            PreferencesUtils.putString(mContext, "token", t?.data?.token)
                            PreferencesUtils.putString(mContext, "iden", t?.data?.iden_category)
                            val userInfo = mApplication.userInfo
                            userInfo.id = t?.data?.user_id
                            //极光
                            JPushInterface.setAliasAndTags(applicationContext, mHttpHelp.token, null, mAliasCallback)
                            PreferencesUtils.putInt(mContext, "hasJpushLogin", 1)
                            mApplication.saveUserInfo(userInfo)
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(Intent(Constants.BROADCAST_LOGIN_SUCCESS))
                            startActivity<MainActivity>()
                            finish()
                        }

                    }

                    override fun onFailure(errorCode: Int, msg: String?) {
                        super.onFailure(errorCode, msg)
                        showToast(msg)
                        isLogin = false
                        disMaterialDialog()

                    }
                })


            }

        }
        fgLoginLay.addView(mLoginView)
    }


    /**
     * Rebuilds the registration form, wires the code request, the submit button and the agreement
     * link, then opens RegisterTypeDialog, which sets registerType.
     */
    private fun initRegister() {
        val fgLoginLay = findViewById<FrameLayout>(R.id.flContainer)
        fgLoginLay.removeAllViews()
        val mRegisterView = View.inflate(mContext, R.layout.layout_user_register, null)

        getCode = mRegisterView?.find<TextView>(R.id.getCode)
        val etRPhone = mRegisterView?.find<EditText>(R.id.etRPhone)
        val etRPassword = mRegisterView?.find<EditText>(R.id.etRPassword)
        val btnRegister = mRegisterView?.find<TextView>(R.id.btnRegister)
        val cbAgree = mRegisterView?.find<CheckBox>(R.id.cbAgree)
        val tvBrief = mRegisterView?.find<TextView>(R.id.mTvProtocal)
        val etCode = mRegisterView?.find<EditText>(R.id.etRRePassword)

        getCode?.setOnClickListener {
            // Needs a valid number and no running countdown; the timer starts before the request,
            // so repeat taps are blocked at once, and it keeps running whatever the request
            // returns.
            if (verifyAccount(etRPhone?.text.toString()) && !mOnTick) {
                mTimer?.start()
                mHttpHelp.postGetCode(etRPhone?.text.toString().trim(), 2, object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
                    override fun onLogicSuccess(t: RegisterCodeResponse?) {
                        super.onLogicSuccess(t)
                    }

                    override fun getHeader(headers: Headers?) {
                        super.getHeader(headers)
                        // The Set-Cookie value from the code request is stored under "cookie" for
                        // later requests to read from preferences.
                        val cookie = headers?.get("Set-Cookie")
                        PreferencesUtils.putString(mContext, "cookie", cookie)
                    }

                    override fun onFailure(errorCode: Int, msg: String?) {
                        super.onFailure(errorCode, msg)
                        showToast(msg)
                    }

                    override fun onComplete() {
                        super.onComplete()
                    }
                })
            }
        }

        // Checks run in order: phone, password, code, agreement; each failing check shows its own
        // toast and stops the click.
        btnRegister?.setOnClickListener {
            val phone = etRPhone?.text.toString().trim()
            if (!verifyAccount(phone)) {
                return@setOnClickListener
            }

            val psw = etRPassword?.text.toString().trim()
            // StringUtils.checkPsw decides validity; the toast text asks for 6 to 8 digits or
            // letters.
            if (!StringUtils.checkPsw(psw)) {
                showToast("请输入6-8位数字或字母")
                return@setOnClickListener
            }
            val code = etCode?.text.toString().trim()
            if (verifyMsgCode(code)) {
                // A missing checkbox counts as agreed; only a present, unchecked box blocks
                // submission.
                if (cbAgree != null && !cbAgree.isChecked) {
                    showToast("请同意用户协议")
                } else {
                    // Only registerType 0 registers directly and returns to the login form on
                    // success; any other value, including -1, passes phone, code and password to
                    // CertifyActivity with request code 1212.
                    if (registerType == 0) {
                        mHttpHelp.postRegister(phone, psw, code, object : ModuleBaseHttpRequestCallback<RegisterUserResponse>() {
                            override fun onLogicSuccess(t: RegisterUserResponse?) {
                                super.onLogicSuccess(t)
                                showToast("注册成功")
                                initLogin()
                            }

                            override fun onFailure(errorCode: Int, msg: String?) {
                                super.onFailure(errorCode, msg)
                                showToast(msg)
                            }
                        })
                    } else {
                        startActivityForResult<CertifyActivity>(1212, "phone" to phone, "phoneCode" to code, "password" to psw)
                    }
                }
            }
        }

        tvBrief?.setOnClickListener {
            // The agreement shown depends on registerType: "3" is sent for 0, and "4" for any
            // other value.
            if (registerType == 0) {
                startActivity<BriefActivity>("type" to "3")
            } else {
                startActivity<BriefActivity>("type" to "4")
            }
        }
        fgLoginLay.addView(mRegisterView)
        // The positive button sets registerType to 0 and the negative one sets it to 1; both
        // dismiss the dialog.
        val mDialog = RegisterTypeDialog.Builder(mContext)
                .setPositiveButton("", object : RegisterTypeDialog.OnPositiveClickListener {
                    override fun onClick(dialog: DialogInterface?, which: String?) {
                        registerType = 0
                        dialog?.dismiss()
                    }
                }).setNegativeButton("", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        registerType = 1
                        dialog.dismiss()
                    }
                }).create()
        mDialog.show()
        val window = mDialog.getWindow()
        val lp = window.getAttributes()
        lp.gravity = Gravity.CENTER
        // 250 dp is converted to pixels for the device density, so the dialog has the same
        // physical width on every screen.
        lp.width = DensityUtil.dip2px(mContext, 250f) // 宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT // 高度
        window.setAttributes(lp)
        // If the dialog closes while registerType is still -1, for example when it is dismissed
        // without either button, the screen falls back to the login form.
        mDialog.setOnDismissListener {
            if (registerType == -1) {
                initLogin()
            }
        }
        findViewById<TextView>(R.id.mTvLogin).setTextColor(resources.getColor(R.color.light_gray))
        findViewById<View>(R.id.mInLogin).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.mTvRegister).setTextColor(resources.getColor(R.color.white))
        findViewById<View>(R.id.mInRegister).visibility = View.VISIBLE


    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from CertifyActivity under request code 1212, whatever its resultCode, brings
        // back the login form.
        if (requestCode == 1212) {
            initLogin()
        }
    }

    /**
     * Empty input and numbers rejected by RegexUtils.isMobileExact each get their own toast; the
     * method returns true only when both checks pass.
     */
    internal fun verifyAccount(account: String): Boolean {
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(mContext, "手机号不能为空", Toast.LENGTH_SHORT).show()
            return false
        } else if (!RegexUtils.isMobileExact(account)) {
            Toast.makeText(mContext, "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Accepts 6 to 16 ASCII letters or digits, e.g. "abc123" passes, while "abc12" (5 characters)
     * and "abc-123" fail.
     */
    private fun verifyPassword(password: String): Boolean {
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show()
            return false
        } else if (!RegexUtils.isMatch("^[A-Za-z0-9]{6,16}$", password)) {
            Toast.makeText(mContext, "请输入6~16位字母或数字的密码", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Accepts 4 to 6 digits only: "1234" passes, "12a4" and "1234567" fail, and the empty case
     * gets its own message.
     */
    internal fun verifyMsgCode(code: String): Boolean {
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show()
            return false
        } else if (!RegexUtils.isMatch("^\\d{4,6}$", code)) {
            Toast.makeText(mContext, "请输入正确的数字验证码", Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }


}
