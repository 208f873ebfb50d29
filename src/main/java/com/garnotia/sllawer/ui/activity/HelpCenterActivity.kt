/*
 * Help screen that lists entries from getHelpCenter in pages of 30 and shows a support phone
 * number that can be dialled. The number is first read from preferences under "tel", then replaced
 * and re-cached when getTel returns a non-empty value. Tapping call opens a CustomTelDialog whose
 * positive button runs call(), which dials tvTel's current text only if CALL_PHONE is granted. The
 * refresh and load-more listeners set curPage before each fetchData call.
 */
package com.garnotia.sllawer.ui.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.QuestionResponse
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.modals.HelpBean
import com.garnotia.sllawer.ui.activity.dialog.CustomTelDialog
import com.garnotia.sllawer.ui.adapter.HelpAdapter
import com.garnotia.sllawer.utils.DensityUtil
import com.garnotia.sllawer.utils.PermissionUtil
import com.garnotia.sllawer.utils.PreferencesUtils
import com.garnotia.sllawer.utils.StringUtils
import kotlinx.android.synthetic.main.activity_help_center.*
import org.jetbrains.anko.onClick

class HelpCenterActivity: BaseActivity(){
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setTag() {
        TAG = "HelpCenterActivity";
    }
    var mData : ArrayList<HelpBean>? = null
    override fun initViews() {
        setContentView(R.layout.activity_help_center)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(View.OnClickListener { finish() })

        mData = ArrayList<HelpBean>()
        mAdapter = HelpAdapter(mContext,mData)

        mRv.adapter = mAdapter
        mRv.layoutManager = LinearLayoutManager(mContext)

        call.onClick {
            var dialog = CustomTelDialog.Builder(mContext)
                    .setNegativeButton("取消",DialogInterface.OnClickListener { dialog, which ->
                        dialog?.dismiss()
                    })
                    .setPositiveButton("呼叫",CustomTelDialog.OnPositiveClickListener { dialog, text ->
                        dialog?.dismiss()
                        // The dialog is dismissed before call(), so it is gone when the call
                        // starts.
                        call()
                    })
                    .setGrayContent(tvTel.text.toString())
                    .setTitle("产品个傻")
                    .create()
            if(!dialog?.isShowing!!){
                dialog?.show()
            }
            // Width and gravity are changed after show() and written back through attributes,
            // giving a dialog 250dp wide and centred; dip2px converts the 250dp to pixels for the
            // device density.
            val lp = dialog?.window?.attributes
            lp?.width = DensityUtil.dip2px(mContext,250f);
            lp?.gravity = Gravity.CENTER
            dialog?.window?.attributes = lp
        }
        mSrf.setOnRefreshListener {
            curPage = 1
            fetchData(FETCH_DATA_REFRESH)
        }
        mSrf.setOnLoadMoreListener {
            curPage++
            fetchData(FETCH_DATA_LOADINGMORE)
        }
        // The cached number shows at once, so the field is not blank while getTel is in flight; a
        // failed or empty response keeps it.
        val phone = PreferencesUtils.getString(mContext,"tel")
        tvTel.setText(phone)
        mHttpHelp.getTel(object :ModuleBaseHttpRequestCallback<StringResponse>(){
            override fun onLogicSuccess(t: StringResponse?) {
                super.onLogicSuccess(t)
                if (isFinishing) {
                    return
                }
                // Only a non-empty number overwrites both the display and the cache.
                if (!StringUtils.isEmpty(t?.getData())) {
                    tvTel.setText(t?.getData())
                    PreferencesUtils.putString(mContext, "tel", t?.getData())
                }

            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)

            }
        })

    }
    /**
     * ACTION_CALL places the call directly, so it needs CALL_PHONE; without that permission only a
     * toast is shown.
     */
    fun call(){
        if(PermissionUtil.checkPermission(this,Manifest.permission.CALL_PHONE)){
            val intent =  Intent( "android.intent.action.CALL");
            // The tel: URI is built from tvTel at call time, so it uses whatever number getTel
            // last set.
            val data =  Uri.parse( "tel:${tvTel.text}" );
            intent.setData(data);
            startActivity( intent );
        }else {
            showToast("请打开通话权限")
        }
    }
    var curPage = 1
    /**
     * pageSize is sent with each request and also decides below whether more pages may exist.
     */
    var pageSize = 30
    var mAdapter : HelpAdapter?= null
    // fetchDataStyle 0 replaces the list, 1 appends the next page
    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.getHelpCenter(curPage,pageSize,object :ModuleBaseHttpRequestCallback<QuestionResponse>(){
            override fun onLogicSuccess(t: QuestionResponse?) {
                super.onLogicSuccess(t)
                if (isFinishing) {
                    return
                }
                if(fetchDataStyle == FETCH_DATA_REFRESH){
                    mData?.clear()
                    mSrf.setEnableLoadMore(true)
                }
                mData?.addAll(t?.data!!)
                // For example, with pageSize 30, 30 + 12 = 42 and 42 % 30 = 12, so the short page
                // counts as the last one and load-more is disabled. A total of 60 gives 60 % 30 =
                // 0, which keeps load-more enabled until an empty page arrives.
                if(mData?.size == 0){
                    llEmpty.visibility = View.VISIBLE
                    mSrf.setEnableLoadMore(false)
                }else if(t?.data?.size == 0){
                    mSrf.setEnableLoadMore(false)
                    llEmpty.visibility = View.GONE
                }else if(mData?.size!! % pageSize != 0){
                    llEmpty.visibility = View.GONE
                    mSrf.setEnableLoadMore(false)
                }else{
                    llEmpty.visibility = View.GONE
                }
                mAdapter?.notifyDataSetChanged()
                mSrf.finishRefresh()
                mSrf.finishLoadMore()
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                // A failure leaves the empty view unchanged: it reports the message, rolls back a
                // load-more page and ends the spinners.
                if (isFinishing) {
                    return
                }
                showToast(msg)
                if (fetchDataStyle == FETCH_DATA_LOADINGMORE) curPage--
                mSrf.finishRefresh()
                mSrf.finishLoadMore()
            }
        })
    }
}
