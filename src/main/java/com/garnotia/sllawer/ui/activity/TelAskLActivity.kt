/*
 * Drives a lawyer's phone-consultation screen. fetchData makes one request and fills the views
 * with the call cost, earnings, three categories, unanswered-call count, online switch state and
 * banner images. Toggling the switch posts the new on/off status, and telCount keeps changes made
 * by code from being posted. The cost row opens an input dialog whose value is posted and, on
 * success, shown in place. EventBus is registered in initViews and unregistered in onDestroy, and
 * each NewMessageEvent triggers a fresh fetchData.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.view.View
import android.content.DialogInterface

import com.allure.lbanners.LMBanners
import com.allure.lbanners.transformer.TransitionEffect
import com.suke.widget.SwitchButton
import com.garnotia.sllawer.R
import com.garnotia.sllawer.event.NewMessageEvent
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.http.response.TelAskLResponse
import com.garnotia.sllawer.modals.BannerBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.activity.dialog.CustomDialog
import com.garnotia.sllawer.ui.adapter.BannerAdapter
import com.garnotia.sllawer.utils.DensityUtil
import com.garnotia.sllawer.utils.StringUtils

import kotlinx.android.synthetic.main.activity_tel_ask_l.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class TelAskLActivity : BaseActivity() {

    /**
     * Same view as mLbBanners, cast to its generic type so fetchData can give it a BannerAdapter
     * with the image list.
     */
    var mBanners: LMBanners<BannerBean>? = null
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setTag() {
    }

    var standard="";
    /**
     * Counts switch changes. While it is 0 the next change is treated as code-driven and not
     * posted, and every change, posted or not, raises it by one.
     */
    var telCount=0;
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: NewMessageEvent){
        fetchData(FETCH_DATA_REFRESH)
    }
    override fun initViews() {
        setContentView(R.layout.activity_tel_ask_l)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener{
            finish()
        }
        EventBus.getDefault().register(this)
        // Icon-only action with empty text; performAction does nothing, so its click is wired
        // through getViewByAction below.
        val action = object : TitleBar.Action {
            override fun performAction(view: View?) {
            }
            override fun getText(): String {
                return ""
            }
            override fun getDrawable(): Int {
                return R.mipmap.icon_question
            }

        }
        title_bar.addAction(action)
        title_bar.getViewByAction(action).setOnClickListener {
            startActivity<BriefActivity>("type" to "9")
        }
        // Sizes the banner to a 2:1 box from the screen width. A 1080 px wide screen gives 1080 by
        // 540, and integer division drops the half pixel of an odd width.
        val params = mLbBanners.layoutParams
        val deviceWidth = DensityUtil.getScreenWidth(mContext)
        val finalHeight = deviceWidth / 2
        params.width=deviceWidth
        params.height=finalHeight
        mLbBanners.layoutParams=params
        mLbBanners.setHoriZontalTransitionEffect(TransitionEffect.Alpha)
        mBanners=findViewById<View>(R.id.mLbBanners) as LMBanners<BannerBean>
        switch1.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener{
            override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                // the first change only reflects the state loaded in fetchData and is not sent
                if(telCount!=0){
                    showMaterialDialog()
                    // Sends "1" for on and "0" for off. The loading dialog shown just above is
                    // closed in onFinish.
                    mHttpHelp.postChangeTelStatus(if(isChecked) "1" else "0", object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>(){

                        override fun onLogicSuccess(t: RegisterCodeResponse?) {
                            super.onLogicSuccess(t)
                            // Only switching on gets a toast; a successful switch-off is silent.
                            if(isChecked){
                                showToast("开始接单啦")
                            }
                        }

                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                            // the revert goes through the skip branch above, so it is not sent
                            telCount = 0
                            switch1.isChecked = !isChecked
                        }
                        override fun onFinish() {
                            super.onFinish()
                            disMaterialDialog()
                        }
                    })
                }
                // Runs after every change, skipped or sent, so once the first code-driven change
                // has passed, later user toggles are posted.
                telCount++
            }
        })
        rlUnCatch.onClick {
            startActivity<UnCatchTelLawyerActivity>()
        }
        rlHistory.onClick {
            startActivity<TelLawyerHistoryActivity>()
        }
        goOnline.onClick {
            startActivity<OnlineAskLActivity>()
            // Closes this screen after opening the online one, unlike the other entries, which
            // leave it on the back stack.
            finish()
        }
        goPlace.onClick {
            startActivity<PlaceAskLActivity>()
        }
        mLlStandard.onClick {
            CustomDialog.Builder(mContext)
                    .setDefaultEdit("单位：元/小时")
                    .setText("")
                    .setTitle("修改收费标准")
                    .setPositiveButton("确定", object : CustomDialog.OnPositiveClickListener{
                        override fun onClick(dialog: DialogInterface, text: String) {
                            // An empty entry returns without a request and without dismissing the
                            // dialog.
                            if(StringUtils.isEmpty(text)){
                                return
                            }
                            showMaterialDialog()
                            mHttpHelp.changeLawyerTelCallCost(text,
                                    object : ModuleBaseHttpRequestCallback<StringResponse>(){
                                        override fun onLogicSuccess(t: StringResponse?) {
                                            super.onLogicSuccess(t)
                                            // Skips the toast and text update if the screen is
                                            // closing by the time the reply arrives.
                                            if(isFinishing){
                                                return
                                            }
                                            showToast("修改成功")
                                            // Shows the typed value without refetching, e.g. 200
                                            // becomes 收费标准:200元/小时.
                                            tvCost.text="收费标准:"+text+"元/小时"
                                            dialog.dismiss()
                                        }

                                        override fun onFailure(errorCode: Int, msg: String?) {
                                            super.onFailure(errorCode, msg)
                                            showToast(msg)
                                        }

                                        override fun onComplete() {
                                            super.onComplete()
                                            disMaterialDialog()
                                        }
                                    })
                            // Dismisses right after sending, so the dialog is gone before the
                            // reply arrives, and a failure leaves only the toast and the old cost
                            // text.
                            dialog.dismiss()
                        }
                    })
                    .setNegativeButton("取消",object : DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog?.dismiss()
                        }
                    })
                    .create().show()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.getLawyerTelIndex(object : ModuleBaseHttpRequestCallback<TelAskLResponse>(){
            override fun onLogicSuccess(t: TelAskLResponse?) {
                super.onLogicSuccess(t)

                if(isFinishing){
                    return
                }
                val data = t?.data
                // Every per-lawyer field comes from the first entry of details, and the !! makes a
                // reply without data throw here.
                tvCost.text="收费标准:"+data!!.details[0].call_cost +"/小时"
                standard=data.details[0].call_cost
                tvMoney.text="已收益:"+data.money
                class1.text=data.details[0].class_id1
                class2.text=data.details[0].class_id2
                class3.text=data.details[0].class_id3
                // Turning the switch on counts as the first change handled by the listener. When
                // the status is not "1" no change happens, so telCount is raised directly and the
                // next user toggle is posted.
                if (data.details[0].telephone_con_status.equals("1")){
                    switch1.isChecked=true
                }else{
                    telCount++
                }
                // With no unanswered calls the badge is made INVISIBLE, keeping its space, and it
                // is shown otherwise; the count text is set in both cases.
                if(data.no_answer==0){
                    flNumber.visibility=View.INVISIBLE
                    tvNumber.text=data.no_answer.toString()
                }else {
                    flNumber.visibility=View.VISIBLE
                    tvNumber.text=data.no_answer.toString()
                }
                val images = t?.data?.images
                // With no images the banner is hidden with GONE and the method returns, after all
                // the text fields above are already filled.
                if(images==null||images.size<=0){
                    mLbBanners.visibility= View.GONE
                    return
                }
                mLbBanners.visibility= View.VISIBLE
                mBanners?.setAdapter(BannerAdapter(),images)
            }

            // Only shows the message, so the views keep whatever they showed before.
            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
            }
        })

    }
}
