/*
 * Drives the personal account screens end to end against the test server and checks toasts, the
 * shown balance and the server's stored orders, withdrawals and records. Most tests create an
 * account with a balance and open the account manager from the mine tab through accountManager.
 * From there they move on to RechargeActivity or WithdrawActivity. The recharge helper chains onto
 * that navigation, so a test picks up on the screen where the helper stops. The PaidPayTask shadow
 * is set only on the one test that needs a paid answer. In the other recharge test the unshadowed
 * PayTask runs and the balance is expected to stay as it was.
 */
package com.garnotia.sllawer.account

import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import com.alipay.sdk.app.PayTask
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.activity.AccountManagerPersonalActivity
import com.garnotia.sllawer.ui.activity.RechargeActivity
import com.garnotia.sllawer.ui.activity.WithdrawActivity
import com.garnotia.sllawer.ui.fragment.AccountTransFragment
import com.garnotia.sllawer.ui.fragment.AccountWithdrawFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import standin.User
import java.math.BigDecimal

/**
 * Account management, recharge and withdrawal of a personal user (J1 to J5). The WeChat SDK's
 * classes carry no stack map frames, which the JVM refuses; instrumenting them adds the frames.
 */
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
class MoneyTest : AccountSteps() {

    /** Alipay answering paid, which only a test may make it do. */
    @Implements(PayTask::class)
    class PaidPayTask {
        /**
         * Robolectric calls this in place of the real payV2 whenever the shadow is listed in a
         * test's Config; it echoes the order string back as the result.
         */
        @Implementation
        fun payV2(orderInfo: String, showLoading: Boolean): Map<String, String> =
            mapOf("resultStatus" to "9000", "result" to orderInfo, "memo" to "")
    }

    /**
     * Opens the account manager the way a user does (mine tab, then the entry) and returns the
     * activity that the tap started.
     */
    private fun accountManager(u: User): AccountManagerPersonalActivity {
        val (main, mine) = mineOf(u)
        click(mine, R.id.mAccountManager)
        return follow(main, AccountManagerPersonalActivity::class.java)
    }

    @Test
    fun j1_j5_accountManagementShowsTheBalanceAndTheConsultationsSpending() {
        // The lawyer's nickname is set so the record row can be matched by the label it produces.
        val l = account(lawyer = true)
        l.nikename = "李四"
        val u = account(balance = 100)
        // One call costs the user 16.67, so the balance of 100 drops to 83.33, the figure checked
        // below.
        phoneCall(u, l)
        val manager = accountManager(u)
        shows(manager, "账户管理")
        waitText(manager.window.decorView, R.id.tvMoney, "83.33")
        // The recharge and withdraw actions must be visible to a personal user.
        assertEquals(View.VISIBLE, manager.findViewById<View>(R.id.llAction).visibility)
        val rows = texts(waitRows(manager, tab(manager, AccountTransFragment::class.java)))
        assertTrue(rows, rows.contains("电话咨询-李四律师") && rows.contains("-16.67"))
        // With no withdrawals on the server, the withdraw tab is expected to show its empty view
        // instead of rows.
        val empty = tab(manager, AccountWithdrawFragment::class.java).findViewById<View>(R.id.llEmpty)
        waitUntil("no withdrawals") { empty.visibility == View.VISIBLE }
    }

    @Test
    fun aLoginRefreshesTheBalanceOfAScreenLeftAndReturnedTo() {
        val u = account(balance = 100)
        loginAs(u)
        // Built directly rather than from an intent, so the screen loads the balance of whoever is
        // logged in.
        val screen = Robolectric.buildActivity(AccountManagerPersonalActivity::class.java).setup()
        waitText(screen.get().window.decorView, R.id.tvMoney, "100")
        // Takes the screen through leaving and returning, so the later reload has to come from the
        // broadcast and not from first creation.
        screen.pause().stop().restart().start().resume()
        u.balance = BigDecimal(60)
        // The same action that a real login sends; the returned screen must fetch the balance
        // again and show 60.
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("login_success"))
        waitText(screen.get().window.decorView, R.id.tvMoney, "60")
    }

    /**
     * Types the amount and taps recharge, then returns the screen so the caller can read the toast
     * or retype.
     */
    private fun recharge(u: User, amount: String): RechargeActivity {
        val manager = accountManager(u)
        click(manager, R.id.tvRecharge)
        val recharge = follow(manager, RechargeActivity::class.java)
        type(recharge, R.id.etMoney, amount)
        click(recharge, R.id.recharge)
        return recharge
    }

    /**
     * Keeps only the stored orders of this user, because other tests' users share the server
     * store.
     */
    private fun ordersOf(u: User) = records(server.store.orders).filter { it["user"] == u }

    @Test
    fun j2_rechargeRefusesSmallAmountsAndUnpaidOrdersLeaveTheBalance() {
        val u = account(balance = 20)
        // An empty amount is refused before any request with its own message.
        val recharge = recharge(u, "")
        assertEquals("充值金额不得为空", toast())
        type(recharge, R.id.etMoney, "99.5")
        click(recharge, R.id.recharge)
        assertEquals("充值金额至少100元", toast())
        // A lone "." is refused with the minimum-amount message, not the empty one.
        type(recharge, R.id.etMoney, ".")
        click(recharge, R.id.recharge)
        assertEquals("充值金额至少100元", toast())
        // After the queue settles, none of the refused attempts may have reached the server as an
        // order.
        idle()
        assertTrue(ordersOf(u).isEmpty())

        // Alipay, then WeChat: each makes an order, neither pays
        for ((amount, payType) in listOf("100" to "1", "200" to "2")) {
            // The WeChat radio is tapped only before the second round and stays selected
            // afterwards.
            if (payType == "2") click(recharge, R.id.weChat)
            type(recharge, R.id.etMoney, amount)
            click(recharge, R.id.recharge)
            // The server stores money with two decimals, so "200" is expected as "200.00" with
            // pay_type "2".
            waitUntil("the order") { ordersOf(u).any { it["pay_type"] == payType && it["money"].toString() == "$amount.00" } }
        }
        // Gives background work time to finish before checking that no success toast came.
        Thread.sleep(300)
        idle()
        assertFalse(recharge.isFinishing)
        assertNotEquals("支付成功", toast())
        // Neither order was paid, so the balance keeps its starting 20.
        assertEquals("20", u.balance.toPlainString())
    }

    @Test
    @Config(shadows = [PaidPayTask::class])
    fun j2_aPaidRechargeEndsTheScreen() {
        // With the shadow the pay call reports success, which should end the screen with the
        // success toast.
        val recharge = recharge(account(), "150")
        waitUntil("the payment") { toast() == "支付成功" }
        assertTrue(recharge.isFinishing)
    }

    @Test
    fun j3_j4_j5_aWithdrawalLeavesTheBalanceAndShowsInTheRecords() {
        val u = account(balance = 500)
        var manager = accountManager(u)
        // The manager shows the balance with two decimals.
        waitText(manager.window.decorView, R.id.tvMoney, "500.00")
        click(manager, R.id.tvWithdraw)
        val withdraw = follow(manager, WithdrawActivity::class.java)
        // the balance the caller showed is there before the server answers
        assertEquals("可申请金额: 500.0", text(withdraw.window.decorView, R.id.total))
        type(withdraw, R.id.account, "pay@example.cn")
        type(withdraw, R.id.name, "赵六")
        type(withdraw, R.id.number, "120")
        click(withdraw, R.id.action)
        waitUntil("the withdrawal") { toast() == "提现成功" }
        assertTrue(withdraw.isFinishing)
        // The withdraw screen hands this result code back to the manager.
        assertEquals(1002, shadowOf(withdraw).resultCode)
        // The server deducts at once: 500 minus 120 leaves 380.00, although the withdrawal row
        // says it awaits review.
        assertEquals("380.00", u.balance.toPlainString())

        // Opened again so both record tabs load fresh from the server.
        manager = accountManager(u)
        val out = texts(waitRows(manager, tab(manager, AccountWithdrawFragment::class.java)))
        assertTrue(out, out.contains("-120.00") && out.contains("待审核"))
        val trans = texts(waitRows(manager, tab(manager, AccountTransFragment::class.java)))
        assertTrue(trans, trans.contains("提现-支付宝") && trans.contains("-120.00"))
    }

    @Test
    fun j3_withdrawalRefusesEmptyFieldsMoreThanTheBalanceAndBankCards() {
        val u = account(balance = 50)
        val manager = accountManager(u)
        waitText(manager.window.decorView, R.id.tvMoney, "50.00")
        click(manager, R.id.tvWithdraw)
        val withdraw = follow(manager, WithdrawActivity::class.java)
        // The total must be loaded before the empty-field checks; otherwise the balance check
        // further down could compare against nothing.
        waitUntil("the balance") { text(withdraw.window.decorView, R.id.total) == "可申请金额: 50.0" }
        // The checks come in field order: account, then name, then amount, then the balance limit.
        click(withdraw, R.id.action)
        assertEquals("请填写账号", toast())
        type(withdraw, R.id.account, "pay@example.cn")
        click(withdraw, R.id.action)
        assertEquals("请填写姓名", toast())
        type(withdraw, R.id.name, "赵六")
        click(withdraw, R.id.action)
        assertEquals("请填写金额", toast())
        type(withdraw, R.id.number, "50.01")
        click(withdraw, R.id.action)
        assertEquals("您的账户金额不足", toast())
        // Unlike the recharge screen, a lone "." counts as no amount here.
        type(withdraw, R.id.number, ".")
        click(withdraw, R.id.action)
        assertEquals("请填写金额", toast())

        // Choosing the bank card option turns the submit button into a disabled "not supported"
        // button.
        withdraw.findViewById<RadioButton>(R.id.yinhang).isChecked = true
        val action = withdraw.findViewById<Button>(R.id.action)
        assertEquals("暂不支持", action.text.toString())
        assertFalse(action.isEnabled)
        idle()
        // None of the refused attempts may have created a withdrawal or changed the balance of 50.
        assertTrue(records(server.store.withdrawals).none { it["user"] == u })
        assertEquals("50", u.balance.toPlainString())
    }

    /**
     * Creates [count] withdrawals straight through the server with amounts 1, 2, 3 and so on; the
     * endpoint name is used exactly as the server spells it.
     */
    private fun withdrawals(u: User, count: Int) = (1..count).forEach {
        serverRequest(u, "widthdraw", "payee_account" to "a@b.cn", "payee_name" to "张三", "amount" to it, ok = true)
    }


    @Test
    fun j5_aFailedPageOfTheRecordsIsAskedForAgainAndAReturnStartsAtPageOne() {
        val u = account(balance = 100)
        withdrawals(u, 3)
        val (main, mine) = mineOf(u)
        click(mine, R.id.mAccountManager)
        // Built from the intent that the mine tab started, so the fragment can be reached and its
        // page size changed.
        val c = Robolectric.buildActivity(AccountManagerPersonalActivity::class.java, startedIntent(main)).setup()
        val f = c.get().supportFragmentManager.fragments.first { it is AccountTransFragment } as AccountTransFragment
        // The money column of the rows the fragment currently holds.
        fun money() = f.mData!!.map { it.money }
        waitUntil("the records") { money().size == 3 }
        // Page size becomes one; the helper makes a page request fail and has it asked for again
        // on the "personal_account" endpoint.
        pageOfOneAgainAfterAFailure(refresh(f), "personal_account") { f.pageSize = 1 }
        // Newest first: after the retry, pages one and two hold the withdrawals of 3 and 2.
        assertEquals(listOf("-3.00", "-2.00"), money())
        // Leaving and returning reloads from page one, so only the newest record remains.
        c.pause().resume()
        settle()
        assertEquals(listOf("-3.00"), money())
    }

    @Test
    fun j4_theWithdrawalsScrollWhileARefreshIsUnderWay() {
        val u = account(balance = 100)
        withdrawals(u, 2)
        val page = tab(accountManager(u), AccountWithdrawFragment::class.java)
        val rv = page.findViewById<RecyclerView>(R.id.mRv)
        waitUntil("the withdrawals") { rv.adapter!!.itemCount == 2 }
        // one row shows; the list is refreshed and scrolled before the reply
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 10)
        // The refresh is started and the list scrolled by far more than its height before the
        // server replies.
        page.findViewById<SmartRefreshLayout>(R.id.mSrf).autoRefresh()
        rv.scrollBy(0, 500)
        // Once the reply arrives, both rows must still be there, with none dropped or doubled.
        waitUntil("the withdrawals again") { rv.adapter!!.itemCount == 2 }
    }
}
