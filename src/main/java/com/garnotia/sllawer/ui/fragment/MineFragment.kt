/*
 * Runs the "mine" (profile) tab: it shows the user's header, balance, unread-message badge and
 * service phone number, and lets the user switch between the lawyer and personal roles. The tab is
 * built in onViewCreated through initUi. Each onResume calls requestPersonalData, which loads the
 * profile and balance, stores the profile in mApplication.userInfo, re-runs initUi and calls
 * fetchData to draw the header and refresh the unread count. HttpHelper's isLawer flag picks the
 * branch at every step. The phone number, token and role code are kept in PreferencesUtils, and a
 * NewMessageEvent from EventBus refreshes only the unread badge.
 */
package com.garnotia.sllawer.ui.fragment

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.event.ChangeTypeEvent
import com.garnotia.sllawer.event.NewMessageEvent
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.AccountResponse
import com.garnotia.sllawer.http.response.BalanceResponse
import com.garnotia.sllawer.http.response.LawyerAccountResponse
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.http.response.SwicthTypeResponse
import com.garnotia.sllawer.modals.AccountBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.activity.AccountManagerActivity
import com.garnotia.sllawer.ui.activity.AccountManagerPersonalActivity
import com.garnotia.sllawer.ui.activity.CertifyApplyActivity
import com.garnotia.sllawer.ui.activity.ChangePasswordActivity
import com.garnotia.sllawer.ui.activity.HelpCenterActivity
import com.garnotia.sllawer.ui.activity.InvoiceListActivity
import com.garnotia.sllawer.ui.activity.LawyerCardActivity
import com.garnotia.sllawer.ui.activity.MessageActivity
import com.garnotia.sllawer.ui.activity.MyDataActivity
import com.garnotia.sllawer.ui.activity.SettingActivity
import com.garnotia.sllawer.ui.activity.dialog.CustomTelDialog
import com.garnotia.sllawer.utils.DensityUtil
import com.garnotia.sllawer.utils.PermissionUtil
import com.garnotia.sllawer.utils.PreferencesUtils
import com.garnotia.sllawer.utils.StringUtils
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.onClick

/**
 * 我的
 */
class MineFragment : BaseFragment() {

    /**
     * Sets BaseFragment's TAG field instead of returning a value.
     */
    override fun getTAG() {
        TAG = "MineFragment"
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns null when no inflater is given, and the fragment then has no view.
        return inflater?.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers in onCreate and unregisters in onDestroy, so message events can still arrive
        // while the view is destroyed; fetchUnread checks mRlMsg for null for that case.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(newMessageEvent: NewMessageEvent) {
        // Refreshes only the badge; the profile and balance are not reloaded.
        fetchUnread()
    }

    /**
     * Sets visibility, click targets and labels for the current role, so it is safe to call again
     * after a role switch or a profile reload. The invoice and business-card entries exist only
     * for lawyers.
     */
    internal fun initUi() {
        if (HttpHelper.getInstance().isLawer) {
            mInvoiceManager.visibility = View.VISIBLE
            mMyCard.visibility = View.VISIBLE
            mInvoiceManager.onClick {
                startActivity(Intent(activity, InvoiceListActivity::class.java))
            }
            mMyCard.onClick {
                val intent = Intent(mActivity, LawyerCardActivity::class.java)
                // Type 0 is passed to LawyerCardActivity as the "type" extra; its meaning is
                // decided there.
                intent.putExtra("type", 0)
                startActivity(intent)
            }
        } else {
            mInvoiceManager.visibility = View.GONE
            mMyCard.visibility = View.GONE
        }
        tvDataManager.onClick {
            startActivity(Intent(activity, MyDataActivity::class.java))
        }
        mRlHead.onClick {
            startActivity(Intent(activity, MyDataActivity::class.java))
        }
        mHelpCenter.setOnClickListener {
            startActivity(Intent(activity, HelpCenterActivity::class.java))
        }
        mUpPassword.setOnClickListener {
            val intent = Intent(activity, ChangePasswordActivity::class.java)
            intent.putExtra("type", 1)
            startActivity(intent)
        }
        mAccountManager.onClick {
            // Lawyers and personal users open different account screens with request codes 1010
            // and 1011; onActivityResult refreshes the header for either code.
            if (HttpHelper.getInstance().isLawer) {
                startActivityForResult(Intent(activity, AccountManagerActivity::class.java), 1010)
            } else {
                startActivityForResult(Intent(activity, AccountManagerPersonalActivity::class.java), 1011)
            }
        }
        if (HttpHelper.getInstance().isLawer) {
            mTvRegisterUserAction.text = "切换成用户"
        } else {
            mTvRegisterUserAction.text = "切换成律师"
        }
        // Shows the cached number at once, then replaces it with the server value below, which is
        // also cached for the next launch.
        tvTel.text = PreferencesUtils.getString(activity, "tel")
        HttpHelper.getInstance().getTel(object : ModuleBaseHttpRequestCallback<StringResponse>() {
            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
            }

            override fun onLogicSuccess(t: StringResponse?) {
                super.onLogicSuccess(t)
                // If the fragment is detached, activity is null and the comparison with false
                // fails, so the update is skipped.
                if (activity?.isFinishing == false) {
                    // An empty server value keeps the cached number and leaves the cache
                    // unchanged.
                    if (!StringUtils.isEmpty(t?.data)) {
                        tvTel.text = t?.data
                        PreferencesUtils.putString(activity, "tel", t?.data)

                    }
                }
            }
        })
        // Shows the progress dialog, asks the server to switch role, and on success stores the new
        // token and role code before redrawing. The View argument is never read, so callers may
        // pass null.
        val switchType: (View?) -> Unit = {
            (activity as MainActivity).showMaterialDialog()
            HttpHelper.getInstance().switchUserType(object : ModuleBaseHttpRequestCallback<SwicthTypeResponse>() {
                override fun onFailure(errorCode: Int, msg: String?) {
                    super.onFailure(errorCode, msg)
                    showToast(msg)
                    (activity as MainActivity).disMaterialDialog()
                }

                override fun onLogicSuccess(t: SwicthTypeResponse?) {
                    super.onLogicSuccess(t)
                    if (activity?.isFinishing == false) {
                        showToast("变更账户成功")
                        PreferencesUtils.putString(mActivity, "token", t?.data?.token)
                        // The role code is "1" when isLawer reads true at this point and "2"
                        // otherwise.
                        PreferencesUtils.putString(mActivity, "iden", if (HttpHelper.getInstance().isLawer) "1" else "2")
                        initUi()
                        // ChangeTypeEvent lets other subscribers react to the new role, and
                        // MainActivity is then moved back to its first tab.
                        EventBus.getDefault().post(ChangeTypeEvent())
                        (mActivity as MainActivity).changeCurrentItem(0)
                        (activity as MainActivity).disMaterialDialog()
                    }
                }
            })
        }
        // A personal user who is not a lawyer yet is sent to the lawyer application instead.
        mTvRegisterUserAction.onClick {
            // A lawyer switches straight to user mode; a personal user is first checked on the
            // server and switched only if the check succeeds.
            if (HttpHelper.getInstance().isLawer) {
                switchType(it)
            } else {
                HttpHelper.getInstance().checkUserIsLawyer(object : ModuleBaseHttpRequestCallback<StringResponse>() {
                    override fun onLogicSuccess(t: StringResponse?) {
                        super.onLogicSuccess(t)
                        if (activity?.isFinishing == false) switchType(null)
                    }

                    override fun onFailure(errorCode: Int, msg: String?) {
                        super.onFailure(errorCode, msg)
                        showToast(msg)
                    }

                    override fun onLogicFailure(t: StringResponse?) {
                        super.onLogicFailure(t)
                        // Every logic failure except code 30022 opens the lawyer application
                        // screen; with 30022 only the base callback runs.
                        if (activity?.isFinishing == false && t?.code != 30022) {
                            startActivity(Intent(activity, CertifyApplyActivity::class.java))
                        }
                    }
                })
            }
        }

        call.onClick {
            // Builds a confirm dialog that shows the current service number; "呼叫" dismisses it and
            // calls call().
            val customTelDialog = CustomTelDialog.Builder(mActivity).setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                dialog?.dismiss() })
                    .setPositiveButton("呼叫", object : CustomTelDialog.OnPositiveClickListener {
                        override fun onClick(dialog: DialogInterface?, text: String?) {
                            dialog?.dismiss()
                            call()

                        }
                    }).setGrayContent(tvTel.text.toString())
                    .setTitle("产品个傻")
                    .create()
            if (!customTelDialog.isShowing) {
                customTelDialog.show()
            }
            // The window is sized after show(): 250 dp is converted to pixels for the width, and
            // the dialog is centred.
            val lp = customTelDialog.getWindow()?.getAttributes()
            if (lp != null) {
                lp.width = DensityUtil.dip2px(mActivity, 250f)
                lp.gravity = Gravity.CENTER
            }
            customTelDialog.getWindow()?.setAttributes(lp)
        }
        // Pull-to-refresh reruns the same load as onResume; load-more is turned off because the
        // page has no list.
        mSrf.setOnRefreshListener {
            requestPersonalData()
        }
        mSrf.setEnableLoadMore(false)
    }

    /**
     * Sends the profile request and the balance request together. The profile response type
     * depends on the role, and either success path saves userInfo, re-runs initUi and redraws the
     * header. Every failure ends the refresh spinner.
     */
    private fun requestPersonalData() {
        if (HttpHelper.getInstance().isLawer) {
            HttpHelper.getInstance().getPersonalMessage(object : ModuleBaseHttpRequestCallback<LawyerAccountResponse>() {
                override fun onFailure(errorCode: Int, msg: String?) {
                    super.onFailure(errorCode, msg)
                    showToast(msg)
                    if (activity?.isFinishing == false) {
                        // The synthetic view lookup gives null once the view is gone, so the
                        // spinner is only touched while the view exists.
                        if (mSrf != null) {
                            mSrf.finishRefresh()
                            mSrf.finishLoadMore()
                        }
                    }
                }

                override fun onLogicSuccess(t: LawyerAccountResponse?) {
                    super.onLogicSuccess(t)
                    if (activity?.isFinishing == false) {
                        if (mSrf != null) {
                            // Copies id, photo, nickname, sex and phone from the lawyer detail
                            // into the shared AccountBean before saving it.
                            val accountBean = mApplication.userInfo
                            accountBean.id = t?.data?.detail?.getId()
                            accountBean.head_photo = t?.data?.detail?.head_photo
                            accountBean.nikename = t?.data?.detail?.nikename
                            accountBean.sex = t?.data?.detail?.sex
                            accountBean.phone = t?.data?.detail?.phone
                            mApplication.saveUserInfo(accountBean)
                            initUi()
                            fetchData(FETCH_DATA_REFRESH)
                            mSrf?.finishRefresh()
                            mSrf?.finishLoadMore()
                        }
                    }
                }

            })
        } else {
            HttpHelper.getInstance().getPersonalMessage(object : ModuleBaseHttpRequestCallback<AccountResponse>() {
                override fun onFailure(errorCode: Int, msg: String?) {
                    super.onFailure(errorCode, msg)
                    showToast(msg)
                    if (activity?.isFinishing == false) {
                        mSrf?.finishRefresh()
                        mSrf?.finishLoadMore()
                    }
                }

                override fun onLogicSuccess(t: AccountResponse?) {
                    super.onLogicSuccess(t)
                    if (activity?.isFinishing == false) {
                        mSrf?.finishRefresh()
                        mSrf?.finishLoadMore()
                        val accountBean = mApplication.userInfo
                        accountBean.id = t?.data?.id
                        accountBean.head_photo = t?.data?.head_photo
                        accountBean.nikename = t?.data?.nikename
                        accountBean.sex = t?.data?.sex
                        accountBean.phone = t?.data?.phone
                        // The personal branch saves the response's own account object.
                        mApplication.saveUserInfo(t?.data)
                        initUi()
                        fetchData(FETCH_DATA_REFRESH)
                    }
                }
            })
        }
        HttpHelper.getInstance().postAccountBalance(object : ModuleBaseHttpRequestCallback<BalanceResponse>() {
            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
            }

            override fun onLogicSuccess(t: BalanceResponse?) {
                if (activity?.isFinishing == false) {
                    // The label wraps the balance, so "12.50" is shown as "余额12.50元".
                    tvBalance.text = "余额" + t?.data?.balance + "元"
                    super.onLogicSuccess(t)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the tab, so changes made in the screens it opens are shown.
        requestPersonalData()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTitleBar.setImmersive(true)
        // Adds a bell icon with no text. Its performAction is empty, and the click is handled by
        // the listener on the action's view below, which opens the message list.
        val rightAction = object : TitleBar.Action {
            override fun performAction(view: View?) {
            }

            override fun getText(): String {
                return ""
            }

            override fun getDrawable(): Int {
                return R.mipmap.icon_ring
            }

        }
        mTitleBar.addAction(rightAction)
        mTitleBar.getViewByAction(rightAction).setOnClickListener {
            startActivity(Intent(activity, MessageActivity::class.java))
        }
        mTitleBar.setLeftClickListener {
            startActivity(Intent(activity, SettingActivity::class.java))
        }

        initUi()
    }

    fun call() {
        // ACTION_CALL dials at once without the dialer's confirmation, so it is attempted only
        // when CALL_PHONE is granted; otherwise the user gets a hint to grant it.
        if (PermissionUtil.checkPermission(mActivity, Manifest.permission.CALL_PHONE)) {
            val intent = Intent(Intent.ACTION_CALL)
            // Builds the URI from the label's current text, so a number shown as 4001234567
            // becomes tel:4001234567.
            val data = Uri.parse("tel:" + tvTel.text.toString())
            intent.data = data
            startActivity(intent)
        } else {
            showToast("请打开通话权限")
        }
    }

    /**
     * Draws the header from the cached userInfo and then refreshes the badge. The refresh-mode
     * argument is not used.
     */
    override fun fetchData(fetchDataRefresh: Int) {
        if (mApplication.userInfo != null) {
            val account: AccountBean? = mApplication.userInfo

            // The stored photo path goes through getFulPic, and the default head image stays as
            // the placeholder until loading finishes.
            Glide.with(mActivity)
                    .load(HttpHelper.getInstance().getFulPic(account?.head_photo))
                    .dontAnimate()
                    .placeholder(R.mipmap.ic_mine_head_default)
                    .into(mIvHead)
            // An empty nickname falls back to the phone number, so a user with no nickname is
            // shown as their phone.
            mTvName.text = if (StringUtils.isEmpty(account?.nikename)) account?.phone else account?.nikename
        }
        fetchUnread()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refreshes the header from userInfo for both account screens, whatever the result code
        // is.
        if (requestCode == 1010 || requestCode == 1011)
            fetchData(FETCH_DATA_REFRESH)
    }

    fun fetchUnread() {
        HttpHelper.getInstance().getUnRead(object : ModuleBaseHttpRequestCallback<StringResponse>() {
            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
            }

            override fun onLogicSuccess(t: StringResponse?) {
                super.onLogicSuccess(t)
                if (activity?.isFinishing == false) {
                    if (mRlMsg != null) {
                        // An empty count or "0" hides the badge; any other value, such as "3", is
                        // shown as text.
                        if (StringUtils.isEmpty(t?.data) || t?.data.equals("0")) {
                            mRlMsg.visibility = View.GONE
                        } else {
                            mRlMsg.visibility = View.VISIBLE
                            mTextMsg.text = t?.data
                        }
                    }
                }
            }
        })
    }

}
