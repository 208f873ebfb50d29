/*
 * Collects invoice details for one order and submits them. The "id", "lawyerId" and "cost" extras
 * are read once, and cost prefills the amount field. The personal/company radio group and the two
 * company sub-buttons call forPerson, forCorNormal or forCorUnNormal, which set mType and mCorType
 * and show or hide field groups. The confirm button reads those two fields to decide which values
 * checkEditText must find non-empty and which postAddInvoice overload to call. A progress dialog
 * opens on every tap and closes either on failed validation or in the request's onFinish; success
 * shows a toast and closes the screen.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.modals.InvoiceBean
import com.garnotia.sllawer.utils.StringUtils
import kotlinx.android.synthetic.main.activity_invoices.*
import org.jetbrains.anko.onClick

class InvoiceActivity : BaseActivity() {

    /**
     * 1: 个人，2：企业
     */
    var mType = 1
    /**
     * 1：普通，2：非普通
     */
    var mCorType = 0

    var mInvoiceType = 0
    var mInvoiceBean : InvoiceBean? = null

    override fun setTag() {
    }

    override fun initViews() {
        setContentView(R.layout.activity_invoices)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(
            object : View.OnClickListener {
                override fun onClick(it: View) {
                    finish()
                }
            }
        )

        // id and lawyerId are sent with every submission and are checked along with the typed
        // fields; cost is used only to prefill the amount.
        var id = intent.getStringExtra("id")
        var lawyerId = intent.getStringExtra("lawyerId")
        var cost = intent.getStringExtra("cost")

        tvTip.gone()

        // Personal mode is the starting state, so the company-only fields begin hidden.
        forPerson()
        rg.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                if (checkedId == R.id.rbPerson) {
                    forPerson()
                } else {//企业
                    // Choosing company always selects the normal sub-type. forCorNormal is also
                    // called directly, because if rbCor1 is already checked, setting it again does
                    // not fire its listener.
                    rbCor1.isChecked = true
                    forCorNormal()
                }
            }
        })

        // rbCor1 and rbCor2 are kept exclusive by hand: when one becomes checked it unchecks the
        // other. That uncheck fires the other's listener with false, which does nothing. Only the
        // CompoundButton callback is ever invoked; the RadioGroup override stays empty.
        rbCor1.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

            }

            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    forCorNormal()
                    rbCor2.isChecked = false
                }
            }
        })

        rbCor2.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            }

            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    forCorUnNormal()
                    rbCor1.isChecked = false
                }
            }

        })

        mEtMoney.setText(cost)

        // The dialog opens before validation, so every exit path must close it: a failed check
        // closes it here, and each request closes it in onFinish.
        mTvConfirmCor.onClick {
            showMaterialDialog()
            // The required field count grows with the mode: personal checks 5 values; normal
            // company adds name and tax number for 7; non-normal company adds the four bank and
            // registration fields for 11.
            if (mType == 1) {
                if (!checkEditText(id, mEtPhone.text.toString(), mEtAddress.text.toString(), mEtMan.text.toString(), lawyerId)) {
                    disMaterialDialog()
                    return@onClick
                }
                mHttpHelp.postAddInvoice(id, mEtPhone.text.toString() , mEtAddress.text.toString(), mEtMan.text.toString(), lawyerId, object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
                    override fun onLogicSuccess(t: RegisterCodeResponse?) {
                        super.onLogicSuccess(t)
                        showToast("申请成功")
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
            } else if (mType == 2) {
                if (mCorType == 1) {
                    if (!checkEditText(id, mEtPhone.text.toString(), mEtAddress.text.toString(), mEtMan.text.toString(), lawyerId, mEtName.text.toString(), mEtTaxNo.text.toString())) {
                        disMaterialDialog()
                        return@onClick
                    }
                    // The normal company request uses the same overload as the non-normal one,
                    // with empty strings in the four bank and registration slots.
                    mHttpHelp.postAddInvoice(id, mCorType, mEtPhone.text.toString(), mEtAddress.text.toString(), mEtMan.text.toString(), lawyerId, mEtName.text.toString(), mEtTaxNo.text.toString(), "", "",
                        "", "", object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
                            override fun onLogicSuccess(t: RegisterCodeResponse?) {
                                super.onLogicSuccess(t)
                                showToast("申请成功")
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
                } else if (mCorType == 2) {
                    if (!checkEditText(id, mEtPhone.text.toString(), mEtAddress.text.toString(), mEtMan.text.toString(), lawyerId, mEtName.text.toString(), mEtTaxNo.text.toString(),
                        mEtBankName.text.toString(), mEtBankAccount.text.toString(), mEtRegisterAddr.text.toString(), mEtRegisterPhone.text.toString())) {
                        disMaterialDialog()
                        return@onClick
                    }
                    mHttpHelp.postAddInvoice(id, mCorType, mEtPhone.text.toString(), mEtAddress.text.toString(), mEtMan.text.toString(), lawyerId, mEtName.text.toString(), mEtTaxNo.text.toString(),
                        mEtBankName.text.toString(), mEtBankAccount.text.toString(), mEtRegisterAddr.text.toString(), mEtRegisterPhone.text.toString(), object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
                            override fun onLogicSuccess(t: RegisterCodeResponse?) {
                                super.onLogicSuccess(t)
                                showToast("申请成功")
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


    override fun fetchData(fetchDataStyle: Int) {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * Stops at the first empty value, shows a single toast and returns false. For example, ("a",
     * "", "") gives one toast and returns false after the second value. With no arguments it
     * returns true.
     */
    fun checkEditText(vararg list: String): Boolean {
        for (i in list) {
            if (StringUtils.isEmpty(i)) {
                showToast("请将数据填写完整")
                return false
            }
        }
        return true
    }

    /**
     * Resetting mCorType to 0 sends the confirm handler down the personal branch. Company fields
     * are only hidden, so any text typed in them stays but is not sent.
     */
    private fun forPerson() {
        mType = 1
        mCorType = 0
        rgCor.gone()
        c1.gone()
        c2.gone()
        line_rg.gone()
        addMorPart.gone()
        textP.visible()
    }

    /**
     * Differs from forCorNormal only by showing addMorPart, and by setting mCorType to 2, which
     * makes submission require the four extra bank and registration fields.
     */
    private fun forCorUnNormal() {
        mType = 2
        mCorType = 2
        rgCor.visible()
        line_rg.visible()
        c1.visible()
        c2.visible()
        addMorPart.visible()
        textP.gone()
    }

    private fun forCorNormal() {
        mType = 2
        mCorType = 1
        rgCor.visible()
        line_rg.visible()
        c1.visible()
        c2.visible()
        addMorPart.gone()
        textP.gone()
    }
}
