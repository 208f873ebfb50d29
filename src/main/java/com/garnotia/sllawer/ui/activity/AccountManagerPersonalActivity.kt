/*
 * Two-page screen listing transactions and withdrawal records in a ViewPager that stays in step
 * with radio buttons rb0 and rb1, with the balance shown in tvMoney. initViews picks the title
 * from mHttpHelp.isLawer, builds the fragment list before the adapter, and opens on the page given
 * by the intent extra "type". Clicking a radio button switches the page, and swiping switches the
 * checked button. fetchData fills tvMoney, which the withdraw button then passes on as "leave".
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RadioGroup
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.BalanceResponse
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.adapter.FragmentPagerAdapter
import com.garnotia.sllawer.ui.fragment.AccountTransFragment
import com.garnotia.sllawer.ui.fragment.AccountWithdrawFragment
import com.garnotia.sllawer.ui.fragment.BaseFragment
import kotlinx.android.synthetic.main.activity_account_manager_personal.*
import org.jetbrains.anko.onClick
import org.jetbrains.anko.startActivity

/**
 * 账户管理 充值中心 提现中心
 */
class AccountManagerPersonalActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setTag() {
    }

    /**
     * This list is filled by initFragmentList, and its index is the page index: 0 is the
     * transactions page, 1 the withdrawals page.
     */
    var mFragments : ArrayList<BaseFragment>? = null

    override fun initViews() {
        setContentView(R.layout.activity_account_manager_personal)
        // For a lawyer the title changes and llAction is hidden.
        if (mHttpHelp.isLawer){
            mTitleBar.setTitle("消费明细")
            llAction.visibility = View.GONE
        }else{
            mTitleBar.setTitle("账户管理")
        }
        mTitleBar.setImmersive(true)
        mTitleBar.setLeftClickListener(View.OnClickListener {
            finish()
        })

        val action = object : TitleBar.Action{
            override fun performAction(view: View?) {}
            override fun getText(): String { return "" }
            override fun getDrawable(): Int { return R.mipmap.icon_question }
        }
        mTitleBar.addAction(action)
        mTitleBar.getViewByAction(action).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity<BriefActivity>("type" to "16")
            }
        })


        rb0.text = "交易流水"
        rb1.text = "提现记录"

        // This must run before the adapter is built, or the adapter would receive a null list.
        initFragmentList()

        // The value defaults to 0 when the extra is absent. ViewPager clamps out-of-range indexes,
        // so 3 shows page 1, and rb1 is checked.
        val type = intent.getIntExtra("type",0)

        //适配器
        val adapter = FragmentPagerAdapter(supportFragmentManager, mFragments, null)
        mVp.adapter = adapter
        // A limit of 2 keeps both pages alive while swiping.
        mVp.offscreenPageLimit = 2
        adapter.notifyDataSetChanged()


        rb0.isChecked = true

        //点击不同的rb 就能切换 效果
        mVp.currentItem = type
        if (type == 0){
            rb0.isChecked = true
        }else{
            rb1.isChecked = true
        }
        // The listener is registered after the initial checks, so those checks do not move the
        // pager through it.
        rg.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rb0 -> {
                        mVp.currentItem = 0
                    }
                    R.id.rb1 -> {
                        mVp.currentItem = 1
                    }
                }
            }
        })

        mVp.setScanScroll(true)

        //根据回调监听，切换radioButton的状态，从而达到滑动时 比如左右滑动 也能切换tab的状态
        mVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> rb0.isChecked = true
                    1 -> rb1.isChecked = true
                }
            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })

        tvWithdraw.onClick {
            // Before fetchData fills tvMoney, or when its text is not numeric, 0f is sent.
            startActivity<WithdrawActivity>("leave" to (tvMoney.text.toString().toFloatOrNull() ?: 0f))
        }

        tvRecharge.onClick {
            // Started without a request code, and this class has no onActivityResult, so tvMoney
            // is not refetched on return.
            startActivity<RechargeActivity>()
        }
    }

    private fun initFragmentList() {
        mFragments = ArrayList()
        val fragment0 = AccountTransFragment()
        mFragments?.add(fragment0)

        val fragment1 = AccountWithdrawFragment()
        mFragments?.add(fragment1)
    }

    override fun fetchData(fetchDataStyle: Int) {
        HttpHelper.getInstance().postAccountBalance(object : ModuleBaseHttpRequestCallback<BalanceResponse>(){
            override fun onLogicSuccess(t: BalanceResponse?) {
                // Once the activity is finishing, the reply is dropped so that views are not
                // touched.
                if (isFinishing) return
                // A null response or null data leaves tvMoney empty.
                tvMoney.text = t?.data?.balance

                super.onLogicSuccess(t)
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)

                // After the base handling, the server message is shown as a toast.
                showToast(msg)
            }
        })
    }

}
