/*
 * Lets the user enter an amount, pick Alipay or WeChat Pay and start a recharge. Both methods send
 * the same server request, told apart by the choose value; the response data is either an Alipay
 * order string or a JSON WeChat payment payload. Alipay runs on a worker thread and posts its
 * result to mHandler, which closes the screen on status "9000". WeChat payment is handed to the
 * WeChat app as a PayReq, and this class handles no result for it. The shared field choose drives
 * verifyCheck, the request and the callbacks.
 */
package com.garnotia.sllawer.ui.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSON
import com.alipay.sdk.app.PayTask
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.pay.PayResult
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.modals.WxPayBean
import com.garnotia.sllawer.utils.StringUtils
import kotlinx.android.synthetic.main.activity_recharge.*
import org.jetbrains.anko.onClick

class RechargeActivity : BaseActivity(){
    /**
     * Used as Message.what so mHandler can tell Alipay results from other messages.
     */
    private val SDK_PAY_FLAG = 1
    val APPID = "YOUR_ALIPAY_APP_ID"
    override fun fetchData(fetchDataStyle: Int) {

    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setTag() {

    }
    override fun initViews() {
        setContentView(R.layout.activity_recharge)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Draws the initial selection (Alipay, since choose starts at 1) before any tap.
        verifyCheck()

        alipay.onClick {
            choose = 1
            verifyCheck()
        }
        weChat.onClick {
            choose = 2
            verifyCheck()
        }
        val iwxapi = WXAPIFactory.createWXAPI(mContext, null) //初始化微信api

        iwxapi.registerApp("YOUR_WECHAT_APP_ID") //注册appid  appid可以在开发平台获取
        recharge.onClick {
            if (StringUtils.isEmpty(etMoney.text.toString())){
                showToast("充值金额不得为空")
            }else if ((etMoney.text.toString().toFloatOrNull() ?: 0f)<100){
                showToast("充值金额至少100元")
            }else{
                if (choose==1){
                    mHttpHelp.postPersonalRequestWxRecharge(etMoney.text.toString(),choose.toString(), "充值"+etMoney.text.toString()+"元",object : ModuleBaseHttpRequestCallback<StringResponse>() {
                        override fun onLogicSuccess(t: StringResponse?) {
                            super.onLogicSuccess(t)
                            // choose is read again when the response arrives, so switching to
                            // WeChat while the request is in flight drops the Alipay payment.
                            if (choose==1){
                                // Nothing happens if the screen is closing or the response carries
                                // no data.
                                if (!this@RechargeActivity.isFinishing && t!=null&&t!!.data!=null)
                                    payV2(t!!.data!!)
                            }
                        }

                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                        }
                    })
                }else{
                    mHttpHelp.postPersonalRequestWxRecharge(etMoney.text.toString(),choose.toString(), "充值"+etMoney.text.toString()+"元",object : ModuleBaseHttpRequestCallback<StringResponse>() {
                        override fun onLogicSuccess(t: StringResponse?) {
                            super.onLogicSuccess(t)
                           // Backslashes are stripped before parsing, so escaped quotes in the
                           // payload become plain JSON.
                           val s = t?.data?.replace("\\","")
                            payWx(JSON.parseObject(s, WxPayBean::class.java));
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

    fun payV2(orderInfo:String) {
        // With an empty APPID, a dialog is shown whose button closes the screen, and no payment
        // starts.
        if (TextUtils.isEmpty(APPID)) {
            AlertDialog.Builder(this)
                    .setTitle("警告").setMessage("需要配置APPID")
                    .setPositiveButton("确定", object: DialogInterface.OnClickListener{
                        override fun onClick(dialoginterface:DialogInterface, i:Int) {
                            finish()
                        }
                    }).show()
            return
        }

        // PayTask.payV2 blocks until the payment ends, so it runs on a new thread. The result map
        // travels through mHandler so the toast and finish run on the main thread.
        val payRunnable = Runnable {
            val alipay = PayTask(this@RechargeActivity)
            val result = alipay.payV2(orderInfo, true)
            Log.i("msp", result.toString())

            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 必须异步调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }
    /**
     * 调⽤微信sdk，直接调⽤app
     */
    fun payWx(bean:WxPayBean) {
        // Each call builds a new API instance and registers it before sending. The request fields
        // are copied one-for-one from the server bean.
        val request = PayReq()

        val iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID") //初始化微信api

        iwxapi.registerApp("YOUR_WECHAT_APP_ID") //注册appid  appid可以在开发平台获取


        request.appId = bean.appid
        request.partnerId = bean.partnerid
        request.prepayId = bean.prepayid
        // A fixed package value, not taken from the server response.
        request.packageValue = "Sign=WXPay"
        request.nonceStr = bean.noncestr
        request.timeStamp = bean.timestamp
        request.sign = bean.sign
        iwxapi.sendReq(request)
    }

    @SuppressLint("HandlerLeak")
    private val mHandler = object:Handler() {
        // mHandler is created with the no-argument Handler constructor while the activity is
        // built. It therefore delivers on the main thread's looper.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // Assumes msg.obj is the Map that payV2 returned.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // Only this status shows the success toast and closes the screen. Any other
                    // status leaves the screen open without a message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showToast("支付成功")
                        finish()
                    }
                }
                else -> {
                }
            }
        }
    }
    /**
     * 1 selects Alipay and 2 selects WeChat. The same number is sent to the server as a string.
     */
    var choose = 1
    /**
     * Swaps the checked and unchecked icons between the two options to match choose.
     */
    fun verifyCheck(){
        if (choose==1){
            ivAlipay.setImageResource(R.mipmap.icon_checked);
            ivWechat.setImageResource(R.mipmap.icon_uncheck);

        }else{
            ivWechat.setImageResource(R.mipmap.icon_checked);
            ivAlipay.setImageResource(R.mipmap.icon_uncheck);
        }
    }

}
