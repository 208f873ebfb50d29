/*
 * Shows one invoice's details, looked up by the id and type passed in the launching intent, and
 * for type 0 offers an action that posts a request for that invoice. initViews reads the extras
 * and closes the screen when the id is empty. fetchData requests the details and fills the views
 * in the success callback. The tax row depends on invoice_class, and the action button appears
 * only when type is 0 and is_up is "1". Tapping it shows a progress dialog, posts the invoice id
 * and hides the button on success.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.InvoiceDetailResponse
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.utils.StringUtils

import org.jetbrains.anko.onClick

class InvoiceDetailActivity : BaseActivity() {
    /**
     * Empty until initViews reads the "id" extra; fetchData sends it as the lookup key.
     */
    var mId: String = ""
    /**
     * Stays -1 when the intent has no "type" extra, which counts as not 0 and hides the action
     * button.
     */
    var mType: Int = -1


    override fun setTag() {
    }

    override fun initViews() {
        setContentView(R.layout.activity_invoice_detail)
        findViewById<TitleBar>(R.id.title_bar).setImmersive(true)
        findViewById<TitleBar>(R.id.title_bar).setLeftClickListener(View.OnClickListener { finish() })
        mId = intent.getStringExtra("id") ?: ""
        // finish() only schedules closing, so the lines after it still run and mType is still
        // read.
        if (StringUtils.isEmpty(mId)) {
            showToast("数据有误")
            finish()
        }
        mType = intent.getIntExtra("type", -1)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.getInvoiceDetail(mId,
                mType,
                object : ModuleBaseHttpRequestCallback<InvoiceDetailResponse>() {
                    override fun onLogicSuccess(t: InvoiceDetailResponse?) {
                        super.onLogicSuccess(t)
                        // The response can arrive after the screen started closing, so views are
                        // only touched while it is still active.
                        if (!isFinishing) {
                            val result = t?.data
                            findViewById<TextView>(R.id.tvMoney).text = result?.money
                            // A null or empty title falls back to a fixed label.
                            if (StringUtils.isEmpty(result?.invoice_rise)) {
                                findViewById<TextView>(R.id.invoice_rise).text = "个人"
                            } else {
                                findViewById<TextView>(R.id.invoice_rise).text = result?.invoice_rise
                            }
                            // Kotlin's nullable equals returns false for null, so a missing
                            // invoice_class shows the tax row, and only "1" hides it.
                            if (result?.invoice_class.equals("1")) {
                                findViewById<RelativeLayout>(R.id.rlTax).visibility = View.GONE
                            } else {
                                findViewById<RelativeLayout>(R.id.rlTax).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tax_num).text = result?.tax_num
                            }
                            findViewById<TextView>(R.id.ticket_people).text = result?.ticket_people
                            findViewById<TextView>(R.id.tel).text = result?.tel
                            findViewById<TextView>(R.id.address).text = result?.address
                            // With type 0 but is_up other than "1", visibility is left as the
                            // layout sets it; only other types hide the button explicitly.
                            if (mType == 0) {
                                if (result?.is_up.equals("1")) {
                                    findViewById<TextView>(R.id.mTvRegisterUserAction).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.mTvRegisterUserAction).onClick {

                                        showMaterialDialog()
                                        mHttpHelp.postControlBegin(result?.id,
                                                object : ModuleBaseHttpRequestCallback<StringResponse>() {
                                                    override fun onLogicSuccess(t: StringResponse?) {
                                                        super.onLogicSuccess(t)
                                                        // On success the button is hidden, so the same
                                                        // invoice cannot be posted twice from this screen.
                                                        if (!isFinishing) {
                                                            showToast("开票成功")
                                                            findViewById<TextView>(R.id.mTvRegisterUserAction).visibility = View.GONE
                                                            disMaterialDialog()
                                                        }
                                                    }

                                                    // The failure path never dismisses the dialog
                                                    // itself; onFinish below does that.
                                                    override fun onFailure(errorCode: Int, msg: String?) {
                                                        super.onFailure(errorCode, msg)
                                                        showToast(msg)
                                                    }

                                                    // This dismissal has no isFinishing check, so it
                                                    // also runs after the screen has started closing.
                                                    override fun onFinish() {
                                                        super.onFinish()
                                                        disMaterialDialog()
                                                    }
                                                })

                                    }

                                }
                            } else {
                                findViewById<TextView>(R.id.mTvRegisterUserAction).visibility = View.GONE
                            }
                        }
                    }

                    // A failed detail load only shows the message and leaves the views as the
                    // layout sets them.
                    override fun onFailure(errorCode: Int, msg: String?) {
                        super.onFailure(errorCode, msg)
                        showToast(msg)
                    }
                })
    }
}
