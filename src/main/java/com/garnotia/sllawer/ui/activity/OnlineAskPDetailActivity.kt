/*
 * Shows the replies to one consultation question in a swipe-to-refresh list and lets the user
 * report a reply or accept one. initViews builds the adapter over mData and wires the listeners,
 * and pulling to refresh calls fetchData. fetchData loads the detail through
 * mHttpHelp.getPersonalDetail, refills mData in place and recomputes mCanAccept from the replies'
 * is_use flags. Report and accept each open a confirmation CustomTelDialog whose positive button
 * posts to HttpHelper. On success the reply's flag is set to "1" locally and the adapter redraws.
 * mData, mAdapter and mCanAccept are shared between these callbacks, and fetchData's success path
 * dereferences mData with !!, so initViews must have created it first.
 */
package com.garnotia.sllawer.ui.activity

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View

import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.MessageReplyResponse
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.modals.ReplyBean
import com.garnotia.sllawer.ui.activity.dialog.CustomTelDialog
import com.garnotia.sllawer.ui.adapter.MyAskDetailAdapter
import com.garnotia.sllawer.utils.DensityUtil
import com.garnotia.sllawer.utils.StringUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_online_ask_p_detail.*
import org.jetbrains.anko.startActivity

class OnlineAskPDetailActivity : BaseActivity() {

    /**
     * Backing list given to the adapter. fetchData clears and refills this same instance rather
     * than replacing it, so the adapter keeps seeing current data.
     */
    var mData: ArrayList<ReplyBean>? = null
    var mAdapter: MyAskDetailAdapter? = null
    /**
     * Reply id taken from the "id" extra. It becomes an empty string when the extra is absent, and
     * fetchData then refuses to send any request.
     */
    var mId: String = ""
    var dialog: CustomTelDialog? = null
    /**
     * Optional question text from the "cons" extra. It is shown only until a successful fetch
     * overwrites askCon with the server's con_desc.
     */
    var mCons:String?=""
    // true while none of the replies has been accepted yet
    var mCanAccept: Boolean = false
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setTag() {
    }

    override fun initViews() {
        setContentView(R.layout.activity_online_ask_p_detail)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(View.OnClickListener {
            finish()
        })
        // Opens OnlineAskPActivity and finishes this screen, so going back from the new screen
        // skips this one.
        mTvAgain.setOnClickListener {
            startActivity<OnlineAskPActivity>()
            finish()
        }
        mData = ArrayList()
        mAdapter = MyAskDetailAdapter(mContext, mData)
        mRv.layoutManager = LinearLayoutManager(mContext)
        mRv.adapter = mAdapter
        mId = intent.getStringExtra("id") ?: ""
        mCons = intent.getStringExtra("cons")
        if (mCons != null) {
            askCon.text = "问题：" + mCons
        }

        mAdapter?.setAskDetailListener(object : MyAskDetailAdapter.AskDetailListener {
            override fun report(position: Int) {
                // A reply whose is_report is already "1" is ignored. Any other value opens the
                // irreversible-report confirmation dialog.
                if (mData?.get(position)?.is_report.equals("1")) {

                } else {
                    dialog = CustomTelDialog.Builder(mContext)
                            .setNegativeButton("取消",
                                    DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface?.dismiss() })
                            .setPositiveButton("确定",
                                    object : CustomTelDialog.OnPositiveClickListener {
                                        override fun onClick(dialogInterface: DialogInterface?, text: String?) {

                                            showMaterialDialog()
                                            HttpHelper.getInstance().postPortReply(mData?.get(position)?.online_con_id!!, mData?.get(position)?.id, object : ModuleBaseHttpRequestCallback<StringResponse>() {
                                                override fun onLogicSuccess(stringResponse: StringResponse) {
                                                    super.onLogicSuccess(stringResponse)

                                                    // The isFinishing guard skips UI updates if the
                                                    // activity is closing. On success only the local
                                                    // flag changes and no refetch is made.
                                                    if (!isFinishing) {
                                                        mData?.get(position)?.is_report = "1"
                                                        mAdapter?.notifyDataSetChanged()
                                                        disMaterialDialog()
                                                        dialogInterface?.dismiss()
                                                    }

                                                }

                                                // On failure the toast shows the server message and
                                                // both dialogs close. is_report stays unchanged, so
                                                // the user can report again.
                                                override fun onFailure(errorCode: Int, msg: String) {
                                                    super.onFailure(errorCode, msg)
                                                    showToast(msg)
                                                    disMaterialDialog()
                                                    dialogInterface?.dismiss()
                                                }
                                            })

                                        }

                                    })
                            .setGrayContent("是否确定举报，如果举报则无法取消")
                            .create()
                    // The dialog is only shown when it is not already visible.
                    if (!dialog!!.isShowing) {
                        dialog?.show()
                    }

                    // The window is centred and its width set to 250dp converted to pixels by
                    // DensityUtil, then the attributes are applied to the dialog window.
                    val lp = dialog?.window?.attributes
                    lp?.gravity = Gravity.CENTER
                    dialog?.window?.attributes = lp

                    lp?.width = DensityUtil.dip2px(mContext, 250f)
                    lp?.gravity = Gravity.CENTER
                    dialog?.window?.setAttributes(lp)
                }


            }

            override fun accept(position: Int) {
                // Tapping accept does nothing when this reply is already accepted (is_use "1"). It
                // also does nothing, silently, when mCanAccept is false because another reply was
                // accepted.
                if (mData?.get(position)?.is_use.equals("1")) {

                } else {
                    if (mCanAccept) {
                        dialog = CustomTelDialog.Builder(mContext)
                                .setNegativeButton("取消",
                                        DialogInterface.OnClickListener { dialogInterface, _ -> dialogInterface?.dismiss() })
                                .setPositiveButton("确定",
                                        object : CustomTelDialog.OnPositiveClickListener {
                                            override fun onClick(dialogInterface: DialogInterface?, text: String?) {

                                                showMaterialDialog()
                                                HttpHelper.getInstance().postAcceptReply(mData?.get(position)?.online_con_id!!,mData?.get(position)?.id, object : ModuleBaseHttpRequestCallback<StringResponse>() {
                                                    override fun onLogicSuccess(stringResponse: StringResponse) {
                                                        super.onLogicSuccess(stringResponse)
                                                        if (!isFinishing) {
                                                            mData?.get(position)?.is_use = "1"
                                                            // After one acceptance, every other reply's accept
                                                            // tap is ignored until a later fetch recomputes
                                                            // mCanAccept.
                                                            mCanAccept = false
                                                            mAdapter?.notifyDataSetChanged()
                                                            disMaterialDialog()
                                                            dialogInterface?.dismiss()
                                                        }
                                                    }

                                                    override fun onFailure(errorCode: Int, msg: String) {
                                                        super.onFailure(errorCode, msg)
                                                        disMaterialDialog()
                                                        showToast(msg)
                                                        dialogInterface?.dismiss()
                                                    }

                                                })
                                            }

                                        })
                                .setGrayContent("是否确定采纳，如果采纳则无法取消")
                                .create()
                        if (!dialog!!.isShowing) {
                            dialog?.show()
                        }

                        val lp = dialog?.window?.attributes
                        lp?.width = DensityUtil.dip2px(mContext, 250f)
                        lp?.gravity = Gravity.CENTER
                        dialog?.window?.attributes = lp
                    }
                }


            }

        })
        mSrf.setOnRefreshListener {
            // The style argument is passed through to fetchData, whose body never reads it.
            fetchData(FETCH_DATA_REFRESH)
        }

    }

    /**
     * An empty mId stops the method with a toast before any request is made. Otherwise the
     * personal detail is requested and the list, the empty view and the question text are updated
     * from the response.
     */
    override fun fetchData(fetchDataStyle: Int) {

        if (StringUtils.isEmpty(mId)) {
            showToast("参数补全")
            return
        } else {
            // "-1" only triggers a toast. The request is still sent with that id.
            if (mId.equals("-1")) {
                showToast("回复被不存在")
            }
            mHttpHelp.getPersonalDetail(mId, object : ModuleBaseHttpRequestCallback<MessageReplyResponse>() {
                override fun onLogicSuccess(t: MessageReplyResponse?) {
                    super.onLogicSuccess(t)

                    if (!isFinishing) {
                        mData?.clear()
                        mData?.addAll(t?.data?.reoly!!)
                        // Counts accepted replies. For example, is_use values "1", "0", "0" give
                        // acceptCount 1, so mCanAccept is false. An empty list or all "0" gives 0,
                        // so mCanAccept is true.
                        var acceptCount = 0
                        for(i in mData!!){
                            if(i.is_use == "1"){
                                acceptCount++
                            }
                        }
                        mCanAccept = acceptCount <=0
                        mAdapter?.notifyDataSetChanged()
                        // The empty placeholder is visible exactly when the refreshed list has no
                        // replies.
                        if (mData?.size == 0) {
                            llEmpty.visibility = View.VISIBLE
                        } else {
                            llEmpty.visibility = View.GONE
                        }
                        // Replaces any text set from the "cons" extra with the question from the
                        // server.
                        askCon.text="问题："+t!!.data.detail.con_desc
                    }

                }

                override fun onFailure(errorCode: Int, msg: String?) {
                    super.onFailure(errorCode, msg)


                    showToast(msg)
                    // On failure mData keeps whatever the previous load put there. The empty view
                    // therefore stays visible only if nothing was loaded before.
                    if (mData?.size == 0) {
                        llEmpty.visibility = View.VISIBLE
                    } else {
                        llEmpty.visibility = View.GONE
                    }


                }

                // Runs after both success and failure, so the refresh and load-more indicators
                // always stop.
                override fun onFinish() {
                    super.onFinish()
                    mSrf.finishRefresh()
                    mSrf.finishLoadMore()

                }

            })
        }


    }

}
