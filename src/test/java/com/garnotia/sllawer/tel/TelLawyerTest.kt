/*
 * Tests the lawyer side of telephone consultation on top of TelTest. Each test creates a lawyer
 * account and places calls to it, then checks the dashboard, the settings, the missed-call list,
 * the call history by rating and the call message against the views and the fake server store.
 * dashboard waits until both the fee label and the earnings text are filled, so every test starts
 * from a loaded screen. matches sends the matching request as a fresh personal account and reports
 * whether the lawyer is offered for a category, which ties the service switch to what callers can
 * find.
 */
package com.garnotia.sllawer.tel

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.View
import android.widget.EditText
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.activity.SettingActivity
import com.garnotia.sllawer.ui.activity.TelAskLActivity
import com.garnotia.sllawer.ui.activity.TelLawyerHistoryActivity
import com.garnotia.sllawer.ui.activity.UnCatchTelLawyerActivity
import com.garnotia.sllawer.ui.fragment.TelFragment
import com.garnotia.sllawer.utils.PreferencesUtils
import com.suke.widget.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.User

/** Telephone consultation as a lawyer. */
class TelLawyerTest : TelTest() {

    /** A caller with a name of its own and a balance that pays a call or not. */
    private fun caller(name: String, balance: Int = 50): User {
        // A caller with a zero balance leaves the call unanswered: in e7 one of two calls is
        // missed.
        val u = account(balance = balance)
        u.nikename = name
        return u
    }

    /** The lawyer's telephone dashboard, reached from the home tab, once loaded. */
    private fun dashboard(l: User): TelAskLActivity {
        val tel = telEntry(main(l), TelAskLActivity::class.java)
        waitText(tel.window.decorView, R.id.tvCost, "收费标准:")
        // The earnings text starts as the bare label, so a longer text means the dashboard data
        // has been bound.
        waitUntil("the dashboard") { text(tel.window.decorView, R.id.tvMoney).length > "已收益:".length }
        return tel
    }

    private fun matches(l: User, sub: String) =
        serverRequest(caller("查询者"), "personal_telephone_matching", "class_id" to sub, "page" to 1, iden = "1").toJSONString().contains(l.nikename)

    @Test
    fun e7_theDashboardShowsFeeEarningsFieldsAndUnansweredCalls() {
        val l = lawyer("丑律师")
        placeCall(caller("小张"), l)
        // This caller has no balance, so of the two calls one is answered and one is missed.
        placeCall(caller("小李", balance = 0), l)
        val tel = dashboard(l)
        val root = tel.window.decorView
        assertEquals("收费标准:100/小时", text(root, R.id.tvCost))
        // The single answered call of 10 minutes at 100 an hour earns 100 × 10 / 60 ≈ 16.67.
        assertEquals("已收益:16.67", text(root, R.id.tvMoney))
        assertEquals(listOf("离婚纠纷", "劳动合同", "人身损害赔偿"), listOf(R.id.class1, R.id.class2, R.id.class3).map { text(root, it) })
        assertEquals("1", text(root, R.id.tvNumber))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.flNumber).visibility)
        assertTrue(root.findViewById<SwitchButton>(R.id.switch1).isChecked)
    }

    @Test
    fun e8_theServiceIsTurnedOnOnTheDashboardAndOffInTheSettings() {
        // The lawyer is created with the service off and with 401 among its classes, the category
        // that matches checks.
        val l = lawyer("寅律师", listOf("401", "102", "301"), on = false)
        val tel = dashboard(l)
        tel.findViewById<SwitchButton>(R.id.switch1).toggle(false)
        // Turning the switch on must update the account and show the toast, and then matches finds
        // the lawyer under 401.
        waitUntil("the service on") { l.telephone_con_status == "1" && toast() == "开始接单啦" }
        assertTrue(matches(l, "401"))

        val main = main(l)
        mineBar(main, bell = false).performClick()
        val settings = follow(main, SettingActivity::class.java)
        val sw = settings.findViewById<SwitchButton>(R.id.mSwTel)
        // The settings switch loads as on, because the service was turned on above.
        waitUntil("the settings") { sw.isChecked }
        sw.toggle(false)
        waitUntil("the service off") { l.telephone_con_status == "0" }
        assertFalse(matches(l, "401"))
    }

    @Test
    fun e9_theFeeIsChanged() {
        val l = lawyer("卯律师")
        val tel = dashboard(l)
        tel.findViewById<View>(R.id.mLlStandard).performClick()
        // The fee field accepts decimal numbers only.
        assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL, dialog().findViewById<EditText>(R.id.m_et_text).inputType)
        dialog().findViewById<EditText>(R.id.m_et_text).setText("150")
        confirm()
        // The new fee is shown with 元/小时, where the starting fee read 100/小时.
        waitText(tel.window.decorView, R.id.tvCost, "收费标准:150元/小时")
        assertEquals("修改成功", toast())
        assertEquals("150", l.call_cost)
    }

    @Test
    fun anEmptyOrInvalidFeeIsRefused() {
        val l = lawyer("辰律师")
        val tel = dashboard(l)
        tel.findViewById<View>(R.id.mLlStandard).performClick()
        val fee = dialog()
        // Confirming an empty field must leave the dialog open.
        fee.findViewById<View>(R.id.confirm_btn).performClick()
        idle()
        assertTrue(fee.isShowing)

        // A fee of zero is refused with a toast, and both the label and the stored cost stay at
        // 100.
        fee.findViewById<EditText>(R.id.m_et_text).setText("0")
        fee.findViewById<View>(R.id.confirm_btn).performClick()
        waitUntil("the refusal") { toast() == "请输入正确的收费标准" }
        assertEquals("收费标准:100/小时", text(tel.window.decorView, R.id.tvCost))
        assertEquals("100", l.call_cost)
    }

    @Test
    fun e10_unansweredCallsListTheCallers() {
        val l = lawyer("巳律师")
        placeCall(caller("小赵", balance = 0), l)
        val tel = dashboard(l)
        tel.findViewById<View>(R.id.rlUnCatch).performClick()
        val missed = follow(tel, UnCatchTelLawyerActivity::class.java)
        val rv = missed.findViewById<RecyclerView>(R.id.mRv)
        // One missed caller gives two rows: a header with the fee and the first category, then the
        // caller.
        waitUntil("the callers") { rv.adapter!!.itemCount == 2 }
        val (head, row) = rows(rv)
        assertEquals("100", text(head, R.id.tvCost1))
        assertEquals("离婚纠纷", text(head, R.id.tvCost2))
        assertEquals("小赵", text(row, R.id.tvName))
    }

    @Test
    fun e10_unansweredCallsLoadAPageThatFailedOnTheNextPull() {
        val l = lawyer("申律师")
        // Three missed callers plus the header make four rows at the default page size.
        for (name in listOf("小甲", "小乙", "小丙")) placeCall(caller(name, balance = 0), l)
        loginAs(l)
        val missed = launch(UnCatchTelLawyerActivity::class.java)
        val rv = missed.findViewById<RecyclerView>(R.id.mRv)
        waitUntil("the callers") { rv.adapter!!.itemCount == 4 }
        // At page size 1, after the failed page is loaded again, the list holds the header and two
        // callers, the second of them the second newest.
        pageOfOneAgainAfterAFailure(missed.findViewById(R.id.mSrf), "lawyer_telephone_no_answer", { rv.adapter!!.itemCount == 2 }) { missed.pageSize = 1 }
        assertEquals(3, rv.adapter!!.itemCount)
        assertEquals("小乙", text(rows(rv)[2], R.id.tvName))
    }

    @Test
    fun e11_callHistoryByRatingAndAnAppeal() {
        val l = lawyer("午律师")
        // Each call's rating is set on the stored call right after it is placed: 3, 1 and 0.
        for ((name, rating) in listOf("小钱" to "3", "小孙" to "1", "小周" to "0")) {
            placeCall(caller(name), l)
            server.store.calls.last().evaluate = rating
        }
        val tel = dashboard(l)
        // The service number must be stored before the appeal, because the dial is checked against
        // it.
        waitUntil("the service number") { PreferencesUtils.getString(app, "tel").isNotEmpty() }
        tel.findViewById<View>(R.id.rlHistory).performClick()
        val history = follow(tel, TelLawyerHistoryActivity::class.java)
        val pager = history.findViewById<ViewPager>(R.id.mVp)
        // The pages are taken by type "0", "3", "2", "1" in pager order, and the type "2" page
        // gets no rated call, so the wait skips it.
        val pages = listOf("0", "3", "2", "1").map { history.page(it).findViewById<RecyclerView>(R.id.mRv) }
        waitUntil("the pages") { pages[0].adapter!!.itemCount == 1 && pages[1].adapter!!.itemCount == 1 && pages[3].adapter!!.itemCount == 1 }
        assertTrue(texts(rows(pages[0])[0]).contains("小周"))

        // rb1 shows pager page 1, the type "3" list, whose single row is a good rating without an
        // appeal button.
        history.findViewById<View>(R.id.rb1).performClick()
        assertEquals(1, pager.currentItem)
        val good = rows(pages[1])[0]
        assertTrue(texts(good).contains("评价：好评"))
        assertEquals(View.GONE, good.findViewById<View>(R.id.tvApply).visibility)

        // rb3 shows page 3, the type "1" list, whose row is a bad rating with cost and duration,
        // and it can be appealed.
        history.findViewById<View>(R.id.rb3).performClick()
        assertEquals(3, pager.currentItem)
        val bad = rows(pages[3])[0]
        assertTrue(texts(bad).contains("小孙\n费用：16.67\n通话时长：10分钟\n评价：差评"))
        bad.findViewById<View>(R.id.tvApply).performClick()
        confirm()
        assertDial(startedIntent(history), PreferencesUtils.getString(app, "tel"))
    }

    @Test
    fun e12_aTelephoneMessageIsRead() {
        val l = lawyer("未律师")
        placeCall(caller("小吴"), l)
        val detail = telMessage(l, "您已完成一次电话咨询", count = 1)
        // Ten minutes at 100 an hour gives the 16.67 earned.
        waitText(detail.window.decorView, R.id.mTv1, "您已完成一次电话咨询，通话10分钟，收益16.67元")
    }


    @Test
    fun e11_aFailedPageOfTheHistoryIsAskedForAgainAndAReturnStartsAtPageOne() {
        val l = lawyer("申律师")
        for (name in listOf("小甲", "小乙", "小丙")) placeCall(caller(name), l)
        val tel = dashboard(l)
        tel.findViewById<View>(R.id.rlHistory).performClick()
        // The screen is built by hand from the dashboard's intent so that the test keeps the
        // controller to pause and resume it.
        val c = Robolectric.buildActivity(TelLawyerHistoryActivity::class.java, startedIntent(tel)).setup()
        // This is the list whose type argument is "0"; none of these calls has a rating set, and
        // it holds all three.
        val f = c.get().supportFragmentManager.fragments.first { it.arguments?.getString("type") == "0" } as TelFragment
        fun names() = f.mData!!.map { it.nikename }
        waitUntil("the calls") { names().size == 3 }
        pageOfOneAgainAfterAFailure(refresh(f), "lawyer_telephone_list") { f.pageSize = 1 }
        // Newest first: page 1 at size 1 after the retry, then page 2.
        assertEquals(listOf("小丙", "小乙"), names())
        c.pause().resume()
        settle()
        // The return reloads from page 1 at page size 1, so only the newest call is left.
        assertEquals(listOf("小丙"), names())
    }
}
