/*
 * Shows a withdrawal form that checks the typed account, name and amount against an available
 * balance and, when the Alipay option is chosen, posts the request through mHttpHelp. The balance
 * first comes from the "leave" intent extra in initViews and is then replaced by the server value
 * when the balance call in fetchData succeeds; both paths rewrite the total label. The radio group
 * sets choose, which gates the post, and switches the action button between an enabled and a
 * disabled look. On a successful post the screen sets result code 1002 and closes.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.BalanceResponse
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.utils.StringUtils

import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

class WithdrawActivity : BaseActivity() {
    override fun setTag() {}
    override fun initData(savedInstanceState: Bundle?) {}
    /**
     * Balance shown in the total label and used as the upper bound for the amount; it is set from
     * the intent extra first and overwritten by the fetched balance.
     */
    var leave:Float?=null
    // 1: Alipay, 2: bank card (not supported yet)
    var choose:Int=1
    override fun initViews() {
        setContentView(R.layout.activity_with_draw)


        findViewById<TitleBar>(R.id.title_bar).setImmersive(true)
        findViewById<TitleBar>(R.id.title_bar).setLeftClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                finish()
            }
        })
        // A missing extra yields 0f, so until fetchData replaces it every positive amount fails
        // the balance check.
        leave=intent.getFloatExtra("leave",0f)

        findViewById<TitleBar>(R.id.title_bar).setImmersive(true)
        // This action shows only an icon and its performAction is empty; the click is handled by a
        // listener set on the action's own view below.
        val action = object : TitleBar.Action {
            override fun getText(): String {
                return ""
            }

            override fun getDrawable(): Int {
                return R.mipmap.icon_question
            }

            override fun performAction(view: View?) {

            }
        }
        findViewById<TitleBar>(R.id.title_bar).addAction(action)
        findViewById<TitleBar>(R.id.title_bar)
                .getViewByAction(action).setOnClickListener(object :View.OnClickListener{
                    override fun onClick(it: View) {
                        startActivity<BriefActivity>("type" to "7")

                    }

                })

        findViewById<TextView>(R.id.total).setText("可申请金额: ${leave}")

        // Checks run in order and stop at the first failure: account, then name, then an amount
        // that parses, then an amount not above leave. With leave at 50.0, typing "60" stops at
        // the balance check and "abc" stops at the parse check. A request is sent only when all
        // checks pass and choose is 1.
        findViewById<Button>(R.id.action).onClick {
            if(StringUtils.isEmpty(findViewById<EditText>(R.id.account).text.toString()))
            {
                showToast("请填写账号")
            }
            else
                if(StringUtils.isEmpty(findViewById<EditText>(R.id.name).text.toString()))
                {
                    showToast("请填写姓名")
                }
                else
                    if(findViewById<EditText>(R.id.number).text.toString().toFloatOrNull() == null)
                {
                    showToast("请填写金额")
                }
                else if(findViewById<EditText>(R.id.number).text.toString().toFloat()>leave!!)
                {
                    showToast("您的账户金额不足")
                }
                else
                {
                        if(choose==1) {
                            // The amount is sent as the raw field text, not as the parsed Float.
                            mHttpHelp.postWithDrawAlipay(findViewById<EditText>(R.id.account).text.toString(),
                                    findViewById<EditText>(R.id.name).text.toString(),
                                    findViewById<EditText>(R.id.number).text.toString(),
                                    object : ModuleBaseHttpRequestCallback<StringResponse>() {
                                        override fun onLogicSuccess(t: StringResponse?) {
                                            super.onLogicSuccess(t)
                                            showToast("提现成功")
                                            // Sets result code 1002 for the caller before
                                            // finishing.
                                            setResult(1002)
                                            finish()
                                        }

                                        override fun onFailure(errorCode: Int, msg: String?) {
                                            super.onFailure(errorCode, msg)
                                            // The server message is shown as-is and the form stays
                                            // open for another try.
                                            showToast(msg)

                                        }
                                    })
                        }
                }
        }
        // Choosing the bank option disables the button and greys it, so the click handler cannot
        // run with choose at 2; choosing Alipay again restores the text, the red colour and the
        // enabled state.
        findViewById<RadioGroup>(R.id.rg).setOnCheckedChangeListener(object :RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                if(checkedId==R.id.zhifubao)
                {
                    choose=1
                    findViewById<Button>(R.id.action).setText("提现")
                    findViewById<Button>(R.id.action).setBackgroundColor(resources.getColor(R.color.theme_red))
                    findViewById<Button>(R.id.action).setEnabled(true)
                }else if(checkedId==R.id.yinhang)
                {
                        findViewById<Button>(R.id.action).setText("暂不支持")
                     findViewById<Button>(R.id.action).setEnabled(false)
                    findViewById<Button>(R.id.action).setBackgroundColor(resources.getColor(R.color.gray))
                    choose=2
                }
            }
        })
    }

    /**
     * Shows a progress dialog, requests the balance, then stores it in leave and refreshes the
     * total label.
     */
    override fun fetchData(fetchDataStyle: Int) {
        showMaterialDialog()
        HttpHelper.getInstance().postAccountBalance(object : ModuleBaseHttpRequestCallback<BalanceResponse>() {
            override fun onLogicSuccess(t: BalanceResponse?) {
                super.onLogicSuccess(t)
                // The label update and dialog dismissal run only while the activity is not
                // finishing.
                if (!isFinishing) {
                    leave=t?.data?.balance?.toFloat()
                    findViewById<TextView>(R.id.total).setText("可申请金额: ${leave}")
                    disMaterialDialog()
                }
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
                disMaterialDialog()
            }
        })
    }
}
