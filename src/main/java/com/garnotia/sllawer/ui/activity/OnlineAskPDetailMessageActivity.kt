/*
 * Shows one question and a reply to it, loaded by the id passed in the intent, and lets the user
 * accept or report that reply after confirming in a dialog. initViews reads the "id" and "cons"
 * extras, binds mData to the adapter, wires the accept and report callbacks and wires
 * pull-to-refresh to fetchData. fetchData rebuilds mData as a single ReplyBean and recomputes
 * mCanAccept from its is_use flag. Accept and report look up mData by adapter position, post to
 * the server, and on success set the matching flag to "1" locally and redraw the list.
 */
package com.garnotia.sllawer.ui.activity

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.MessageReplyOnlinePResponse
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.modals.ReplyBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.activity.dialog.CustomTelDialog
import com.garnotia.sllawer.ui.adapter.MyAskDetailAdapter
import com.garnotia.sllawer.utils.DensityUtil
import com.garnotia.sllawer.utils.StringUtils

class OnlineAskPDetailMessageActivity : BaseActivity() {
    /**
     * The adapter holds this same list instance from initViews, so fetchData clears and refills it
     * rather than replacing it, and notifyDataSetChanged is enough to redraw.
     */
    var mData: ArrayList<ReplyBean>? = null
    /**
     * Empty when the "id" extra is missing; fetchData then refuses to make a request.
     */
    var mId: String = ""
    var mAdapter: MyAskDetailAdapter? = null
    var dialog: CustomTelDialog? = null
    /**
     * Replaced in initViews by the "cons" extra, which may be null; a null value leaves the
     * question text unset.
     */
    var mCons: String? = ""
    /**
     * Stays false until a fetch succeeds, so accept taps do nothing before the first load.
     */
    var mCanAccept: Boolean = false

    override fun setTag() {
    }

    override fun initViews() {
        setContentView(R.layout.activity_online_ask_p_detail)
        this.findViewById<TitleBar>(R.id.title_bar).setImmersive(true)
        this.findViewById<TitleBar>(R.id.title_bar).setLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // The mTvAgain view is always hidden on this screen.
        findViewById<TextView>(R.id.mTvAgain).setVisibility(View.GONE)
        // Must be created before the adapter on the next line, which receives this exact list.
        mData = java.util.ArrayList()
        mAdapter = MyAskDetailAdapter(mContext, mData)
        findViewById<RecyclerView>(R.id.mRv).setLayoutManager(LinearLayoutManager(mContext))
        findViewById<RecyclerView>(R.id.mRv).setAdapter(mAdapter)
        // The elvis fallback keeps mId non-null, so a missing extra becomes "" and is caught by
        // the empty check in fetchData.
        mId = getIntent().getStringExtra("id") ?: ""
        mCons = getIntent().getStringExtra("cons")
        if (mCons != null) {
            // Only a first display; a successful fetch overwrites this text with the server's
            // con_desc.
            findViewById<TextView>(R.id.askCon).setText("问题：" + mCons)
        }

        mAdapter?.setAskDetailListener(object : MyAskDetailAdapter.AskDetailListener {
            override fun accept(position: Int) {
                // A dialog opens only for a reply not yet used while no reply in the list is
                // accepted. Example: is_use "0" with mCanAccept true opens it; is_use "1" or
                // mCanAccept false does nothing.
                if (mData?.get(position)?.is_use != "1" && mCanAccept) {
                    dialog = CustomTelDialog.Builder(mContext)
                        .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, p1: Int) {
                                dialogInterface?.dismiss()
                            }
                        })
                        .setPositiveButton("确定", object : CustomTelDialog.OnPositiveClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, p1: String?) {
                                showMaterialDialog()
                                // Needs online_con_id to be non-null; fetchData always sets it
                                // from the response id.
                                HttpHelper.getInstance().postAcceptReply(mData!!.get(position).online_con_id!!, mData!!.get(position).id, object : ModuleBaseHttpRequestCallback<StringResponse>() {
                                    override fun onLogicSuccess(data: StringResponse) {
                                        super.onLogicSuccess(data)
                                        // UI updates are skipped once the activity is finishing.
                                        if (!isFinishing()) {
                                            // Marking the item locally makes the check in accept
                                            // fail on later taps without a refetch.
                                            mData?.get(position)?.is_use = "1"
                                            mAdapter?.notifyDataSetChanged()
                                            disMaterialDialog()
                                            dialogInterface?.dismiss()
                                        }
                                    }

                                    // The failure path hides the loading dialog and closes the
                                    // confirm dialog whether or not the activity is finishing.
                                    override fun onFailure(errorCode: Int, errorMessage: String) {
                                        super.onFailure(errorCode, errorMessage)
                                        disMaterialDialog()
                                        showToast(errorMessage)
                                        dialogInterface?.dismiss()
                                    }
                                })
                            }
                        }).setGrayContent("是否确定采纳，如果采纳则无法取消")
                        .create()
                    // The dialog was just built, so this check normally passes and show runs.
                    if (!dialog?.isShowing()!!) {
                        dialog?.show()
                    }
                    // Window attributes are read after show and applied twice; the second pass
                    // sets the width to 250 passed through DensityUtil.dip2px, with centred
                    // gravity.
                    val attributes: WindowManager.LayoutParams? = dialog?.window?.attributes
                    attributes?.gravity = Gravity.CENTER
                    dialog?.window?.setAttributes(attributes)
                    attributes?.width = DensityUtil.dip2px(mContext, 250.0f)
                    attributes?.gravity = Gravity.CENTER
                    dialog?.window?.setAttributes(attributes)
                }
            }

            override fun report(position: Int) {
                // Reporting is gated only by is_report, not by mCanAccept, so an accepted reply
                // can still be reported.
                if (mData?.get(position)?.is_report != "1") {
                    dialog = CustomTelDialog.Builder(mContext)
                        .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, p1: Int) {
                                dialogInterface?.dismiss()
                            }
                        })
                        .setPositiveButton("确定", object : CustomTelDialog.OnPositiveClickListener {
                            override fun onClick(dialogInterface: DialogInterface?, p1: String?) {
                                showMaterialDialog()
                                // Takes the same conversation and reply ids as accept, and needs
                                // online_con_id non-null in the same way.
                                HttpHelper.getInstance().postPortReply(mData!!.get(position).online_con_id!!, mData!!.get(position).id, object : ModuleBaseHttpRequestCallback<StringResponse>() {
                                    override fun onLogicSuccess(data: StringResponse) {
                                        super.onLogicSuccess(data)
                                        if (!isFinishing()) {
                                            // Setting is_report to "1" blocks a second report
                                            // dialog for this item until the next fetch.
                                            mData?.get(position)?.is_report = "1"
                                            mAdapter?.notifyDataSetChanged()
                                            disMaterialDialog()
                                            dialogInterface?.dismiss()
                                        }
                                    }

                                    override fun onFailure(errorCode: Int, errorMessage: String) {
                                        super.onFailure(errorCode, errorMessage)
                                        showToast(errorMessage)
                                        disMaterialDialog()
                                        dialogInterface?.dismiss()
                                    }
                                })
                            }
                        }).setGrayContent("是否确定举报，如果举报则无法取消")
                        .create()
                    if (!dialog?.isShowing()!!) {
                        dialog?.show()
                    }
                    val attributes: WindowManager.LayoutParams? = dialog?.window?.attributes
                    attributes?.gravity = Gravity.CENTER
                    dialog?.window?.setAttributes(attributes)
                    attributes?.width = DensityUtil.dip2px(mContext, 250.0f)
                    attributes?.gravity = Gravity.CENTER
                    dialog?.window?.setAttributes(attributes)
                }
            }
        })
        // Pull-to-refresh reloads through fetchData using the refresh style.
        findViewById<SmartRefreshLayout>(R.id.mSrf).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                fetchData(FETCH_DATA_REFRESH)
            }
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun fetchData(fetchDataStyle: Int) {
        // An empty id shows a toast and returns without any request.
        if (StringUtils.isEmpty(mId)) {
            showToast("参数补全")
            return
        }
        // An id of "-1" only shows a toast; execution falls through and the request is still sent.
        if (mId.equals("-1")) {
            showToast("回复被不存在")
        }
        HttpHelper.getInstance().postPersonalGetOnlineMsg(mId, object : ModuleBaseHttpRequestCallback<MessageReplyOnlinePResponse>() {
            override fun onFinish() {
                super.onFinish()
                // Both the refresh and load-more indicators are stopped here, so the spinner ends
                // no matter which gesture started it.
                findViewById<SmartRefreshLayout>(R.id.mSrf).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.mSrf).finishLoadMore()
            }

            override fun onLogicSuccess(data: MessageReplyOnlinePResponse) {
                super.onLogicSuccess(data)
                if (!isFinishing()) {
                    // The list is cleared and then gets exactly one item, so after a successful
                    // load it always has size 1.
                    mData?.clear()
                    val bean = data.data
                    val replyBean: ReplyBean = ReplyBean()
                    // Kotlin's String.toInt throws NumberFormatException if the response id is not
                    // a plain integer.
                    replyBean.online_con_id = bean.id.toInt()
                    replyBean.id = bean.reply_id
                    replyBean.personal_nikename = bean.nikename
                    replyBean.personal_head_photo = bean.head_photo
                    replyBean.is_use = bean.is_use
                    replyBean.con_desc = bean.con_desc
                    replyBean.reply_desc = bean.reply
                    replyBean.is_report = bean.is_report
                    mData?.add(replyBean)

                    // Counts the accepted replies; with a single item the count can only be 0 or
                    // 1.
                    var acceptCount = 0
                    mData!!.forEach {
                        if (it.is_use == "1") {
                            acceptCount += 1
                        }
                    }

                    // Example: is_use "1" gives acceptCount 1 and mCanAccept false, which blocks
                    // accept; is_use "0" gives 0 and true.
                    mCanAccept = acceptCount <= 0

                    mAdapter?.notifyDataSetChanged()

                    // Right after one item is added, the size is 1, so this branch always hides
                    // the empty view.
                    if (mData?.size == 0) {
                        findViewById<FrameLayout>(R.id.llEmpty).setVisibility(View.VISIBLE)
                    } else {
                        findViewById<FrameLayout>(R.id.llEmpty).setVisibility(View.GONE)
                    }

                    // Replaces the question text taken from the intent with the server's con_desc.
                    this@OnlineAskPDetailMessageActivity.findViewById<TextView>(R.id.askCon).setText("问题：" + replyBean.con_desc)

                }
            }

            override fun onFailure(errorCode: Int, errorMessage: String) {
                // On failure only a toast appears; mData and mCanAccept keep their earlier values.
                super.onFailure(errorCode, errorMessage)
                showToast(errorMessage)
            }
        })
    }
}
