/*
 * Shows the detail of one message, picking its layout and data by a message type and by whether
 * getIsLawer reports the lawyer side. initViews reads the "type" and "id" extras into fields, then
 * for each side and type sets visibility, button labels and click targets. fetchData later reads
 * the same two fields to choose one request and fills the text views from its response. Each
 * success callback checks isFinishing before it touches views. On the user side with type "1",
 * takeStar posts a rating from one to three and then leaves only the chosen star visible.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.view.View
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.MsgDetailPlaceResponse
import com.garnotia.sllawer.http.response.MsgDetailResponse
import com.garnotia.sllawer.http.response.MsgDetailTelResponse
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.utils.StringUtils
import kotlinx.android.synthetic.main.activity_message_detail.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

/**
 * name：消息详情
 */
class MessageDetailActivity : BaseActivity() {

    /**
     * Message type from the "type" extra, compared as the strings "0" to "3"; if it is null or any
     * other value, no branch matches in either method and the screen keeps its layout defaults.
     */
    var type: String? = null
    /**
     * Message id from the "id" extra; it is passed unchanged to every detail request and to the
     * rating post, and may be null if the extra is missing.
     */
    var mId: String? = null

    /**
     * Sets up the views and wires the buttons only; text that depends on the server is filled in
     * later by fetchData, which needs type and mId to be set here first.
     */
    override fun initViews() {
        // The side flag is read once here and read again in fetchData, so both methods pick the
        // same side only while getIsLawer keeps returning the same value.
        val isLawyer = mHttpHelp.getIsLawer()

        setContentView(R.layout.activity_message_detail)
        title_bar.setLeftClickListener { finish() }
        title_bar.setImmersive(true)

        // If these extras are absent, the fields are null and fetchData sends no request because
        // no type branch matches.
        type = intent.getStringExtra("type")
        mId = intent.getStringExtra("id")
        // For the lawyer side, types "0" to "2" share one pattern: the star row is hidden, the
        // first action opens the matching list, and the second always opens RechargeActivity.
        if (isLawyer) { // 律师端 0在线消息 1电话消息 2预约消息 3系统消息
            when (type) {
                "0" -> {
                    llStar.visibility = View.GONE
                    mTvAction1.text = "查看回复"
                    mTvAction1.onClick {
                        // The list screen gets an Int extra "type" of 1, unlike the String extras
                        // this screen reads itself.
                        startActivity<OnLineAskLNextCallBackActivity>("type" to 1)
                    }
                    mTvAction2.text = "去充值"
                    mTvAction2.onClick {
                        startActivity<RechargeActivity>()
                    }
                    // Only types "0" and "1" give the confirm button a listener; type "2" hides it
                    // instead.
                    mTvConfirm.onClick { finish() }
                    mTvAddSche.visibility = View.GONE
                    mIvHead.setImageResource(R.mipmap.ic_online)
                }
                "1" -> {
                    llStar.visibility = View.GONE
                    mTvAction1.text = "查看电话预约"
                    mTvAction1.onClick {
                        startActivity<TelAskLActivity>()
                    }
                    mTvAction2.text = "去充值"
                    mTvAction2.onClick {
                        startActivity<RechargeActivity>()
                    }
                    mTvConfirm.onClick { finish() }
                    mTvAddSche.visibility = View.GONE
                    mIvHead.setImageResource(R.mipmap.ic_online)
                }
                "2" -> {
                    llStar.visibility = View.GONE
                    // Type "2" hides the confirm button, so the title bar's back action is the
                    // only way to close the screen from here.
                    mTvConfirm.visibility = View.GONE
                    mTvAction1.text = "查看律师预约"
                    mTvAction1.onClick {
                        startActivity<PlaceAskLActivity>()
                    }
                    mTvAction2.text = "去充值"
                    mTvAction2.onClick {
                        startActivity<RechargeActivity>()
                    }
                    mTvAddSche.visibility = View.GONE
                    mIvHead.setImageResource(R.mipmap.ic_place)
                }
                "3" -> {
                    // System messages hide every action and the head image and show only the
                    // llMsgDetail block, which fetchData fills with the first summary.
                    llStar.visibility = View.GONE
                    // INVISIBLE rather than GONE keeps the image's space, so the rest of the
                    // layout does not shift.
                    mIvHead.visibility = View.INVISIBLE
                    mTvConfirm.visibility = View.GONE
                    mTvAddSche.visibility = View.GONE
                    mTvAction1.visibility = View.GONE
                    mTvAction2.visibility = View.GONE
                    llMsgDetail.visibility = View.VISIBLE
                }
            }
        } else {//普通用户   0在线消息 1电话消息 2预约消息 3系统消息
            when (type) {
                "0" -> {
                }
                "1" -> {
                    // Phone messages on the user side show the star row; each star posts its own
                    // rating value through takeStar.
                    mTvAddSche.visibility = View.GONE
                    llStar.visibility = View.VISIBLE
                    mIvOne.onClick {
                        takeStar(1)
                    }
                    mIvTwo.onClick {
                        takeStar(2)
                    }
                    mIvThree.onClick {
                        takeStar(3)
                    }

                    mTvConfirm.visibility = View.GONE
                    mTvAction1.text = "再次咨询"
                    mTvAction1.onClick {
                        startActivity<TelAskPActivity>()
                    }
                    mTvAction2.text = "去充值"
                    mTvAction2.onClick {
                        startActivity<RechargeActivity>()
                    }
                }
                "2" -> {
                    llStar.visibility = View.GONE
                    mTvConfirm.visibility = View.GONE
                    mTvAction1.text = "设置行程"
                    mTvAction1.onClick {
                        startActivity<AlterScheduleActivity>()
                    }
                    // Only this branch makes mTvAddSche visible; every other branch that sets it
                    // hides it.
                    mTvAddSche.visibility = View.VISIBLE
                    mTvAction2.text = "继续预约"
                    mTvAction2.onClick {
                        startActivity<PlaceAskPActivity>()
                    }

                }
                "3" -> {
                    llStar.visibility = View.GONE
                    mIvHead.visibility = View.INVISIBLE
                    mTvConfirm.visibility = View.GONE
                    mTvAddSche.visibility = View.GONE
                    llMsgDetail.visibility = View.VISIBLE
                    mTvAction1.visibility = View.GONE
                    mTvAction2.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Posts rating i for the current message while a dialog is shown. On success it shows only the
     * matching star: for example i = 2 hides mIvOne and mIvThree and keeps mIvTwo. Any value other
     * than 1 or 2 takes the last branch and shows mIvThree. On failure the stars are unchanged and
     * the server message is shown as a toast.
     */
    fun takeStar(i: Int) {
        showMaterialDialog()
        mHttpHelp.postMarkTel(mId, i.toString(), object : ModuleBaseHttpRequestCallback<StringResponse>() {
            override fun onLogicSuccess(t: StringResponse?) {
                super.onLogicSuccess(t)
                disMaterialDialog()
                // The reply arrives asynchronously, so views are changed only if the activity is
                // not already finishing.
                if (!isFinishing) {
                    if (i == 1) {
                        mIvThree.visibility = View.GONE
                        mIvTwo.visibility = View.GONE
                        mIvOne.visibility = View.VISIBLE
                    } else if (i == 2) {
                        mIvThree.visibility = View.GONE
                        mIvTwo.visibility = View.VISIBLE
                        mIvOne.visibility = View.GONE
                    } else {
                        mIvThree.visibility = View.VISIBLE
                        mIvTwo.visibility = View.GONE
                        mIvOne.visibility = View.GONE
                    }
                }
            }

            // The dialog is closed on both paths so it cannot stay on screen after a failed post.
            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
                disMaterialDialog()
            }
        })
    }

    override fun setTag() {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * Sends one detail request chosen by side and type, using the fields set in initViews. Each
     * failure only shows a toast. Type "0" on the user side sends nothing.
     */
    override fun fetchData(fetchDataStyle: Int) {
        val isLawyer = mHttpHelp.getIsLawer()
        if (isLawyer) {
            when (type) {
                "0" -> {
                    mHttpHelp.postGetOnlineMsg(mId, object : ModuleBaseHttpRequestCallback<StringResponse>() {
                        override fun onLogicSuccess(t: StringResponse?) {
                            super.onLogicSuccess(t)
                            if (!isFinishing) {
                                // The reward count is read from data with a non-null assertion, so
                                // a successful reply must carry a body.
                                mTv1.text = "恭喜您，您的回复已被提问者采纳，平台奖励${t!!.data}金币"
                            }
                        }

                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                        }
                    })
                }
                "1" -> {
                    mHttpHelp.postGetTelMsg(mId, object : ModuleBaseHttpRequestCallback<StringResponse>() {
                        override fun onLogicSuccess(t: StringResponse?) {
                            super.onLogicSuccess(t)
                            if (!isFinishing) {
                                // An empty or missing data string is replaced by the fixed text
                                // for one completed phone appointment; otherwise the server text
                                // is shown as it is.
                                if (StringUtils.isEmpty(t?.data)) {
                                    mTv1.text = "已完成一次电话预约"
                                } else {
                                    mTv1.text = t!!.data
                                }
                            }
                        }

                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                        }
                    })
                }
                "2" -> {
                    mHttpHelp.postGetPlaceMsg(mId, object : ModuleBaseHttpRequestCallback<MsgDetailPlaceResponse>() {
                        override fun onLogicSuccess(t: MsgDetailPlaceResponse?) {
                            super.onLogicSuccess(t)
                            if (!isFinishing) {
                                // The summary joins call cost, gold used, the amount it deducted,
                                // actual cost and balance; fields missing from the reply appear as
                                // the text "null".
                                mTv1.text = "您已成功接通律师预约电话，已消费金额为${t?.data?.call_cost}元，使用${t?.data?.gold}金币抵扣金额${t?.data?.de_price}元。实际消费金额${t?.data?.actual_cost}元，当前余额为${t?.data?.balance}元"
                                // The balance string must be present and parse as a number. For
                                // example "35.5" is below 40 and shows the recharge warning in
                                // mTv2, while "40" or more leaves mTv2 as it was.
                                if (t?.data?.balance!!.toFloat() < 40) {
                                    mTv2.visibility = View.VISIBLE
                                    mTv2.text = "已经不支撑下次律师预约费用，请尽快充值"
                                }
                            }
                        }

                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                        }
                    })
                }
                "3" -> {
                    mHttpHelp.postGetSystemMsg(mId, object : ModuleBaseHttpRequestCallback<MsgDetailResponse>() {
                        override fun onLogicSuccess(t: MsgDetailResponse?) {
                            super.onLogicSuccess(t)
                            if (!isFinishing) {
                                // Only the first item's summary is shown, so the data list must be
                                // present and non-empty.
                                tvMsgDetail.text = t!!.data!![0].summary
                            }
                        }

                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                        }
                    })
                }
            }
        } else {
            when (type) {
                "0" -> {
                }
                "1" -> {
                    mHttpHelp.postPersonalGetTelMsg(mId, object : ModuleBaseHttpRequestCallback<MsgDetailTelResponse>() {
                        override fun onLogicSuccess(t: MsgDetailTelResponse?) {
                            super.onLogicSuccess(t)
                            if (!isFinishing) {
                                // The whole block is skipped when data is null, leaving the layout
                                // text and the clickable stars from initViews as they were.
                                if (t?.data != null) {
                                    mTv1.text = t?.data?.detail
                                    // A sta of "1" means a rating already exists; "0" and other
                                    // values leave the stars clickable for takeStar.
                                    when (t!!.data!!.sta) {
                                        "0" -> {
                                        }
                                        "1" -> {
                                            tvNpc.text = "您已对律师进行打分"
                                            // Only the saved rating's star stays visible and it
                                            // stops taking clicks. The listener set in initViews
                                            // made it clickable, and this later assignment turns
                                            // that off. The other two stars are GONE, so no new
                                            // rating can be sent.
                                            when (t.data!!.evaluate) {
                                                "1" -> {
                                                    mIvOne.visibility = View.VISIBLE
                                                    mIvTwo.visibility = View.GONE
                                                    mIvThree.visibility = View.GONE
                                                    mIvOne.isClickable = false
                                                }
                                                "2" -> {
                                                    mIvOne.visibility = View.GONE
                                                    mIvTwo.visibility = View.VISIBLE
                                                    mIvThree.visibility = View.GONE
                                                    mIvTwo.isClickable = false
                                                }
                                                "3" -> {
                                                    mIvOne.visibility = View.GONE
                                                    mIvTwo.visibility = View.GONE
                                                    mIvThree.visibility = View.VISIBLE
                                                    mIvThree.isClickable = false
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }

                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                        }
                    })
                }
                "2" -> {
                    mHttpHelp.postPersonalGetPlaceMsg(mId, object : ModuleBaseHttpRequestCallback<MsgDetailResponse>() {
                        override fun onLogicSuccess(t: MsgDetailResponse?) {
                            super.onLogicSuccess(t)
                            if (!isFinishing) {
                                // The first summary goes into mTv1, and mTv2 is made visible with
                                // whatever text the layout gives it.
                                mTv1.text = t!!.data!![0].summary
                                mTv2.visibility = View.VISIBLE
                            }
                        }

                        override fun onFailure(errorCode: Int, msg: String?) {
                            super.onFailure(errorCode, msg)
                            showToast(msg)
                        }
                    })
                }
                "3" -> {
                    mHttpHelp.postPersonalGetSystemMsg(mId, object : ModuleBaseHttpRequestCallback<MsgDetailResponse>() {
                        override fun onLogicSuccess(t: MsgDetailResponse?) {
                            super.onLogicSuccess(t)
                            if (!isFinishing) {
                                // As with the lawyer system message, only the first item's summary
                                // is used, so the list must be non-empty.
                                tvMsgDetail.text = t!!.data!![0].summary
                            }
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
