/*
 * Collects invoice details on one screen and submits them through mHttpHelp.postLawyerAddInvoice,
 * choosing which fields are shown, checked and sent from the selected radio buttons. initViews
 * reads the invoice type from the launching intent, starts in the forPerson state, and wires rg,
 * rbCor1 and rbCor2 so that forPerson, forCorNormal or forCorUnNormal sets mType and mCorType and
 * hides or shows the matching views. The confirm click reads those two fields to pick a branch,
 * validates with checkEditText, and sends the request with a progress dialog open until onFinish.
 * fetchData separately asks getInvoiceMoney for a value, shows it, and disables the confirm button
 * when it parses below 3000.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.utils.StringUtils

import kotlinx.android.synthetic.main.activity_invoices.*
import org.jetbrains.anko.onClick

class InvoiceLawyerActivity : BaseActivity() {

    /**
     * Set to 1 only by forPerson and to 2 by both forCor methods; the confirm click uses it to
     * choose between the short and the long request.
     */
    var mType = 1
    /**
     * 0 after forPerson, 1 after forCorNormal, 2 after forCorUnNormal; it decides how many texts
     * are validated and sent, and is passed to postLawyerAddInvoice unchanged.
     */
    var mCorType = 0
    /**
     * Read from the intent extra "type", with -1 when absent; sent with every submission and with
     * getInvoiceMoney, and -1 stops fetchData from writing into mEtMoney.
     */
    var mInvoiceType = 0

    override fun setTag() {

    }


    override fun initViews() {
        setContentView(R.layout.activity_invoices)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener { finish() }
        mInvoiceType = intent.getIntExtra("type", -1)
        // Runs before the listeners are attached, so mType starts at 1 and the corporate-only
        // views are hidden until the user picks another option.
        forPerson()
        rg.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbPerson) {
                forPerson()
            } else {
                // Checking rbCor1 fires its listener only if it was unchecked; the direct
                // forCorNormal call below covers the case where it was already checked and no
                // callback runs, so leaving rbPerson always ends with mType 2 and mCorType 1.
                rbCor1.isChecked = true
                forCorNormal()
            }
        }
        // rbCor1 and rbCor2 clear each other by hand: checking rbCor2, for example, runs
        // forCorUnNormal and unchecks rbCor1, whose listener then ignores the false state.
        rbCor1.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                forCorNormal()
                rbCor2.setChecked(false)
            }
        }
        rbCor2.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                forCorUnNormal()
                rbCor1.setChecked(false)
            }
        }


        mTvConfirmCor.onClick {

            // The dialog opens before validation, so every early return below dismisses it itself;
            // on the request paths onFinish does the dismissing.
            showMaterialDialog()

            if (mType == 1) {
                //判断editText是否为空
                if (!checkEditText(mEtPhone.text.toString(), mEtAddress.text.toString(), mEtMan.text.toString())) {
                    disMaterialDialog()
                    return@onClick
                }

                // Short overload: only the three texts checked above, with no mCorType; failures
                // are shown from the response body in onLogicFailure.
                mHttpHelp.postLawyerAddInvoice(mInvoiceType,
                        mEtPhone.text.toString(), mEtAddress.text.toString(), mEtMan.text.toString(),
                        object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
                            override fun onLogicSuccess(t: RegisterCodeResponse?) {
                                super.onLogicSuccess(t)
                                showToast(t?.msg)
                                finish()
                            }

                            override fun onLogicFailure(t: RegisterCodeResponse?) {
                                super.onLogicFailure(t)
                                showToast(t?.msg)
                            }

                            override fun onFinish() {
                                super.onFinish()
                                disMaterialDialog()
                            }

                        })
            } else if (mType == 2) {
                if (mCorType == 1) {

                    //判断editText是否为空
                    if (!checkEditText(mEtPhone.text.toString(), mEtAddress.text.toString(), mEtMan.text.toString(), mEtName.text.toString(), mEtTaxNo.text.toString())) {
                        disMaterialDialog()
                        return@onClick
                    }

                    // The four trailing string arguments are sent empty because this branch does
                    // not validate or read the bank and registration texts.
                    mHttpHelp.postLawyerAddInvoice(mInvoiceType, mCorType,
                            mEtPhone.text.toString(), mEtAddress.text.toString(), mEtMan.text.toString(),
                            mEtName.text.toString(), mEtTaxNo.text.toString(),
                            "", "", "", "",
                            object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
                                override fun onLogicSuccess(t: RegisterCodeResponse?) {
                                    super.onLogicSuccess(t)
                                    showToast(t?.msg)
                                    finish()
                                }

                                // In the corporate requests errors are shown from onFailure's msg
                                // rather than from onLogicFailure as in the mType 1 request.
                                override fun onFailure(errorCode: Int, msg: String?) {
                                    super.onFailure(errorCode, msg)
                                    showToast(msg)
                                }

                                override fun onFinish() {
                                    super.onFinish()
                                    disMaterialDialog()
                                }

                            })
                } else if (mCorType == 2) {

                    //判断editText是否为空
                    if (!checkEditText(mEtPhone.text.toString(), mEtAddress.text.toString(), mEtMan.text.toString(), mEtName.text.toString(),
                            mEtTaxNo.text.toString(), mEtBankName.text.toString(), mEtBankAccount.text.toString(),
                            mEtRegisterAddr.text.toString(), mEtRegisterPhone.text.toString())) {
                        disMaterialDialog()
                        return@onClick
                    }

                    // Same call as the mCorType 1 branch but with all nine validated texts, in the
                    // same order checkEditText received them.
                    mHttpHelp.postLawyerAddInvoice(mInvoiceType, mCorType,
                            mEtPhone.text.toString(), mEtAddress.text.toString(), mEtMan.text.toString(),
                            mEtName.text.toString(), mEtTaxNo.text.toString(),
                            mEtBankName.text.toString(), mEtBankAccount.text.toString(),
                            mEtRegisterAddr.text.toString(), mEtRegisterPhone.text.toString(),
                            object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
                                override fun onLogicSuccess(t: RegisterCodeResponse?) {
                                    super.onLogicSuccess(t)
                                    showToast(t?.msg)
                                    finish()
                                }

                                override fun onFailure(errorCode: Int, msg: String?) {
                                    super.onFailure(errorCode, msg)
                                    showToast(msg)
                                }

                                override fun onFinish() {
                                    super.onFinish()
                                    disMaterialDialog()
                                }

                            })
                }
            }
        }
    }


    /**
     * Returns false at the first string StringUtils.isEmpty reports as empty, showing the toast
     * once, so a form with several blanks still gets one message; with no arguments it returns
     * true.
     */
    fun checkEditText(vararg list: String): Boolean {
        var flag = true
        run {
            for (str in list) {
                if (StringUtils.isEmpty(str)) {
                    flag = false
                    showToast("请将数据填写完整")
                    return flag
                }
            }
        }
        return flag
    }


    private fun forPerson() {
        mType = 1
        mCorType = 0
        // Hides every corporate-only view; forCorNormal and forCorUnNormal show them again and
        // differ only in addMorPart.
        findViewById<View>(R.id.rgCor).visibility = View.GONE
        findViewById<View>(R.id.line_rg).visibility = View.GONE
        findViewById<View>(R.id.c1).visibility = View.GONE
        findViewById<View>(R.id.c2).visibility = View.GONE
        findViewById<View>(R.id.addMorPart).visibility = View.GONE
        findViewById<View>(R.id.textP).visibility = View.VISIBLE
    }

    private fun forCorUnNormal() {
        mType = 2
        mCorType = 2
        findViewById<View>(R.id.rgCor).visibility = View.VISIBLE
        findViewById<View>(R.id.line_rg).visibility = View.VISIBLE
        findViewById<View>(R.id.c1).visibility = View.VISIBLE
        findViewById<View>(R.id.c2).visibility = View.VISIBLE
        findViewById<View>(R.id.addMorPart).visibility = View.VISIBLE
        findViewById<View>(R.id.textP).visibility = View.GONE
    }

    private fun forCorNormal() {
        mType = 2
        mCorType = 1
        findViewById<View>(R.id.rgCor).visibility = View.VISIBLE
        findViewById<View>(R.id.line_rg).visibility = View.VISIBLE
        findViewById<View>(R.id.c1).visibility = View.VISIBLE
        findViewById<View>(R.id.c2).visibility = View.VISIBLE
        // addMorPart stays hidden here and is shown only by forCorUnNormal, the one state whose
        // submission checks the bank and registration texts.
        findViewById<View>(R.id.addMorPart).visibility = View.GONE
        findViewById<View>(R.id.textP).visibility = View.GONE

    }

    override fun initData(savedInstanceState: Bundle?) {}


    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.getInvoiceMoney(mInvoiceType, object : ModuleBaseHttpRequestCallback<StringResponse>() {
            override fun onLogicSuccess(t: StringResponse?) {
                super.onLogicSuccess(t)
                // Skips view updates when the activity is already finishing, as the response can
                // arrive after the user has left.
                if (!isFinishing) {
                    var num = 0f
                    try {
                        // A null data makes the !! throw and a non-numeric one makes toFloat
                        // throw; both are swallowed, leaving num at 0, so a response with data
                        // "abc" still disables the button below.
                        num = t?.data?.toFloat()!!
                    } catch (ignored: Exception) {
                    }

                    if (mInvoiceType != -1) {
                        findViewById<TextView>(R.id.mEtMoney).text = t?.data
                    }

                    // With num 2999.5 the button is disabled, tvTip shown and the button
                    // recoloured; at 3000 or more nothing is changed here.
                    if (num < 3000) {
                        findViewById<Button>(R.id.mTvConfirmCor).isEnabled = false
                        findViewById<TextView>(R.id.tvTip).visibility = View.VISIBLE
                        findViewById<Button>(R.id.mTvConfirmCor).setBackgroundColor(resources.getColor(R.color.light_theme_red))
                    }
                }
            }

            // Only the message is shown; the button and mEtMoney keep the state they had from the
            // layout.
            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
            }
        })
    }
}
