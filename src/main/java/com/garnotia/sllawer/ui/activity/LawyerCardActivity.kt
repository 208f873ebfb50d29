/*
 * Shows a lawyer's business card in one of two modes, chosen by the integer "type" intent extra.
 * When the extra is 0 or absent, the screen shows the user's own card with an add action. Any
 * other value shows another lawyer's card, which arrives as a serializable "item" extra. initViews
 * fills the header from that item right away, then fetchData requests the full card and overwrites
 * the same views with gender, three rating counts and, for another lawyer, the call fee.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.LawyerCardResponse
import com.garnotia.sllawer.modals.LawyerBean
import com.garnotia.sllawer.utils.StringUtils

import kotlinx.android.synthetic.main.activity_lawyer_card.*

import org.jetbrains.anko.startActivity

class LawyerCardActivity : BaseActivity() {

    /**
     * Set only by initViews in the other-lawyer mode and read by fetchData to pick whose card to
     * request, so initViews has to run first.
     */
    var item: LawyerBean? = null

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setTag() {

    }

    override fun initViews() {
        setContentView(R.layout.activity_lawyer_card)

        // initViews and fetchData both read this extra with default 0, so a missing extra means
        // own-card mode in both.
        if (intent.getIntExtra("type", 0) == 0) {
            title_bar.setTitle("我的名片")
            mTvAdd.visibility = View.VISIBLE
            mTvAdd.setOnClickListener {
                // Passes type as the String "14", not as an Int.
                startActivity<BriefActivity>("type" to "14")
            }

        } else {
            title_bar.setTitle("他的名片")
            mTvAdd.visibility = View.GONE
            // Without this extra, item stays null, the header keeps its layout defaults and
            // fetchData sends no request.
            if (intent.getSerializableExtra("item") != null) {
                item = intent.getSerializableExtra("item") as LawyerBean
                Glide.with(mContext).load(mHttpHelp.getFulPic(item?.head_photo)).placeholder(R.mipmap.ic_head_default).dontAnimate().into(mIvHead)
                // When StringUtils.isEmpty reports the nickname empty, a fixed fallback label is
                // shown instead; the description follows the same rule.
                mTvName.text = if (StringUtils.isEmpty(item?.nikename)) "未设置昵称" else item?.nikename
                mTvDesc.text = if (StringUtils.isEmpty(item?.personal_msg)) "未设置个人说明" else item?.personal_msg
                mTvOffice.text = item?.office_name
            }
        }
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener {
            finish()
        }
    }

    override fun fetchData(fetchDataStyle: Int) {
        if (intent.getIntExtra("type", 0) == 0) {
            mHttpHelp.getLawyerSelfCard(object : ModuleBaseHttpRequestCallback<LawyerCardResponse>() {
                override fun onLogicSuccess(t: LawyerCardResponse?) {
                    super.onLogicSuccess(t)
                    // The response can arrive after the screen has begun closing; skipping the
                    // update then avoids touching views or starting a Glide load for it.
                    if (!isFinishing) {
                        // This local item shadows the field, so the response is only displayed and
                        // never stored back into the field.
                        val item = t?.data
                        Glide
                                .with(mContext)
                                .load(mHttpHelp.getFulPic(item?.head_photo))
                                .dontAnimate()
                                .placeholder(R.mipmap.ic_head_default)
                                .into(mIvHead)
                        // Only the exact string "0" selects the first label; any other value,
                        // including null, selects the second.
                        mTvGender.text = if (item?.sex == "0") "男" else "女"
                        star3.text = item?.evaluate_three.toString()
                        star2.text = item?.evaluate_two.toString()
                        star1.text = item?.evaluate_one.toString()
                        mTvOffice.text = item?.office_name
                        mTvName.text = if (StringUtils.isEmpty(item?.nikename)) "未设置昵称" else item?.nikename
                        mTvDesc.text = if (StringUtils.isEmpty(item?.personal_msg)) "未设置个人说明" else item?.personal_msg
                    }
                }

                // A failure only shows the message as a toast, so the views keep whatever
                // initViews set.
                override fun onFailure(errorCode: Int, msg: String?) {
                    super.onFailure(errorCode, msg)
                    showToast(msg)

                }
            })
        } else {
            if (item != null) {
                mHttpHelp.getLawyerCard(item?.id.toString(), object : ModuleBaseHttpRequestCallback<LawyerCardResponse>() {
                    override fun onLogicSuccess(t: LawyerCardResponse?) {
                        super.onLogicSuccess(t)
                        if (!isFinishing) {
                            val item = t?.data
                            Glide.with(mContext).load(mHttpHelp.getFulPic(item?.head_photo)).placeholder(R.mipmap.ic_head_default).dontAnimate().into(mIvHead)
                            mTvGender.text = if (item?.sex == "0") "男" else "女"
                            star3.text = item?.evaluate_three.toString()
                            star2.text = item?.evaluate_two.toString()
                            star1.text = item?.evaluate_one.toString()
                            mTvOffice.text = item?.office_name
                            mTvName.text = if (StringUtils.isEmpty(item?.nikename)) "未设置昵称" else item?.nikename
                            mTvDesc.text = if (StringUtils.isEmpty(item?.personal_msg)) "未设置个人说明" else item?.personal_msg
                            // The fee row is made visible only in this branch, so own-card mode
                            // never shows a call fee.
                            mFlFee.visibility = View.VISIBLE
                            mTvTelFee.text = item?.call_cost + "元/小时"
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
