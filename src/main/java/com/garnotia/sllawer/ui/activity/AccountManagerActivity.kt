/*
 * Shows the account balance and gold values fetched from the server, and links buttons to the
 * recharge, withdraw and ledger screens. initViews sets the layout and wires every click listener.
 * fetchData posts a balance request and writes the reply into mTvBalance and tvGold.
 * onActivityResult calls fetchData whenever a started screen returns, so the figures refresh after
 * a recharge or withdrawal.
 */
package com.garnotia.sllawer.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.BalanceResponse
import com.garnotia.sllawer.ui.TitleBar
import kotlinx.android.synthetic.main.activity_account_manager.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 律师个人资产界面
 */
class AccountManagerActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setTag() {
    }

    override fun initViews() {
        setContentView(R.layout.activity_account_manager)

        title_bar.setLeftClickListener(View.OnClickListener {
            finish()
        })
        title_bar.setImmersive(true)
        // The action only supplies the icon; performAction is empty, and the click is handled by
        // the listener set on the action's view below.
        val action = object : TitleBar.Action{
            override fun performAction(view: View?) {}
            override fun getText(): String { return "" }
            override fun getDrawable(): Int { return R.mipmap.icon_question }
        }
        title_bar.addAction(action)
        title_bar.getViewByAction(action).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The type is passed as the string "15", not as an integer.
                startActivity<BriefActivity>("type" to "15")
            }
        })

        //关联充值按钮
        recharge.onClick {
            startActivityForResult<RechargeActivity>(1001)
        }

        //关联提现按钮
        withdraw.onClick {
            // The shown balance text is parsed into a float, so "12.50" gives 12.5f, while empty
            // or non-numeric text gives 0f.
            startActivityForResult<WithdrawActivity>(1001, "leave" to (mTvBalance.text.toString().toFloatOrNull() ?: 0f))
        }

        //查看余额明细
        mTvBalance.onClick {
            startActivity<MoneyLawyerActivity>()
        }

        //查看金币流水
        mLlGoldCoin.onClick {
            startActivity<GoldCoinLawyerActivity>()
        }

        //查看人民币流水
        mLlMoney.onClick {
            startActivity<AccountManagerPersonalActivity>()
        }
    }

    /**
     * 重新拉取余额
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The refresh runs for every request and result code, including a cancelled screen.
        fetchData(FETCH_DATA_REFRESH)
    }

    override fun fetchData(fetchDataStyle: Int) {
        HttpHelper.getInstance().postAccountBalance(object : ModuleBaseHttpRequestCallback<BalanceResponse>(){
            override fun onLogicSuccess(t: BalanceResponse?) {
                // Once the activity is finishing, the reply is dropped so that views are not
                // touched.
                if (isFinishing) return
                // A null response or null data sets the text to null, which shows as empty.
                mTvBalance.text = t?.data?.balance
                tvGold.text = t?.data?.gold

                super.onLogicSuccess(t)
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)

                showToast(msg)
            }
        })
    }

}
