/*
 * Drives the telephone consultation screens as a personal account under Robolectric, with lawyers,
 * calls and messages kept in the test server's store. The private helpers build on each other:
 * matched goes from the main screen through the home entry and pickCategory to the matched lawyer
 * list, and callFirst takes that list through the call time dialog to the number dialog. Each test
 * then acts on views and checks both the screen and server.store.calls, whose last entry is the
 * call written by the latest dial or placeCall.
 */
package com.garnotia.sllawer.tel

import android.app.Activity
import android.app.Dialog
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import com.allure.lbanners.LMBanners
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.activity.InvoiceActivity
import com.garnotia.sllawer.ui.activity.LawCategoryActivity
import com.garnotia.sllawer.ui.activity.LawyerCardActivity
import com.garnotia.sllawer.ui.activity.PersonalTelHistoryActivity
import com.garnotia.sllawer.ui.activity.RechargeActivity
import com.garnotia.sllawer.ui.activity.TelAskPActivity
import com.garnotia.sllawer.ui.activity.TelAskPNextActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.User

/** Telephone consultation as a personal user. */
class TelUserTest : TelTest() {

    /** Picks the subclass [sub] of the category [category] in LawCategoryActivity, started by [from]. */
    private fun pickCategory(from: Activity, category: Int, sub: Int) {
        from.findViewById<View>(R.id.mRlChooseClass).performClick()
        // The intent is peeked, not taken, before follow, so that receiveResult has the request it
        // needs to hand the picker's result back to [from].
        val request = shadowOf(from).peekNextStartedActivity()
        val cat = follow(from, LawCategoryActivity::class.java)
        val subs = cat.findViewById<ListView>(R.id.mRvSecondClass)
        // The subclass list getting an adapter is the sign that the categories have loaded.
        waitUntil("the categories") { subs.adapter != null }
        // Both lists count from 0; in e1, category 1 with subclass 0 leaves 劳动合同 as the chosen
        // class.
        cat.findViewById<ListView>(R.id.mRvFirstClass).performItemClick(null, category, 0)
        subs.performItemClick(null, sub, 0)
        // Tapping a subclass finishes the picker; without that finish there is no result to
        // deliver.
        assertTrue(cat.isFinishing)
        // Robolectric does not pass results between activities, so the picker's result code and
        // intent are delivered to [from] by hand.
        shadowOf(from).receiveResult(request, shadowOf(cat).resultCode, shadowOf(cat).resultIntent)
    }

    /** From the main screen to the lawyers matched for a subclass. */
    private fun matched(u: User, category: Int, sub: Int): TelAskPNextActivity {
        val tel = telEntry(main(u), TelAskPActivity::class.java)
        pickCategory(tel, category, sub)
        tel.findViewById<View>(R.id.mRlMatchLawyer).performClick()
        val next = follow(tel, TelAskPNextActivity::class.java)
        // Returns only once at least one lawyer row exists, so callers may take row 0 without
        // checking.
        waitUntil("the matched lawyers") { next.findViewById<RecyclerView>(R.id.mRv).adapter!!.itemCount > 0 }
        return next
    }

    /** Taps "拨打电话" on the first lawyer and goes on to the number dialog. */
    private fun callFirst(next: TelAskPNextActivity): Dialog {
        rows(next.findViewById(R.id.mRv))[0].findViewById<View>(R.id.call).performClick()
        // The time dialog counts as shown once its red time text is visible; confirm then moves on
        // to the number dialog, which the following dialog() returns.
        waitUntil("the call time dialog") { dialog().findViewById<View>(R.id.contentRed)?.visibility == View.VISIBLE }
        confirm()
        return dialog()
    }

    @Test
    fun e1_theTelephoneEntryShowsBannersAndTakesACategory() {
        val tel = telEntry(main(account()), TelAskPActivity::class.java)
        val pager = tel.findViewById<LMBanners<*>>(R.id.mLbBanners).getChildAt(0) as ViewPager
        // Two banner pages must have arrived before the category is picked.
        waitUntil("the banners") { pager.adapter?.count == 2 }
        pickCategory(tel, 1, 0)
        assertEquals("劳动合同", text(tel.window.decorView, R.id.mTvChooseClass))
    }

    @Test
    fun e2_matchingListsTheLawyersOfTheSubclassWithTheServiceOn() {
        // 丙律师 differs from 甲律师 only in lacking 202, and 乙律师 only in having the service off, so 甲律师
        // alone should be listed, at the default fee shown as 100元/小时.
        lawyer("甲律师", listOf("202", "102", "301"))
        lawyer("乙律师", listOf("202", "102", "301"), on = false)
        lawyer("丙律师", listOf("101", "102", "301"))
        val next = matched(account(), 1, 1)
        val shown = texts(next.findViewById(R.id.mRv))
        assertEquals("工伤赔偿", text(next.window.decorView, R.id.mTvClassName))
        assertTrue(shown, shown.contains("甲律师") && shown.contains("100元/小时"))
        assertFalse(shown, shown.contains("乙律师") || shown.contains("丙律师"))
    }

    @Test
    fun e3_aLawyerIsPhonedThroughThePlatformLine() {
        val l = lawyer("丁律师", listOf("203", "102", "301"))
        // With call_cost 120 and a balance of 50, the time dialog must read 0小时25分, because 50 /
        // 120 of an hour is 25 minutes.
        l.call_cost = "120"
        val u = account(balance = 50)
        val next = matched(u, 1, 2)
        rows(next.findViewById(R.id.mRv))[0].findViewById<View>(R.id.call).performClick()
        waitUntil("the call time") { dialog().findViewById<android.widget.TextView>(R.id.contentRed)?.text?.toString() == "0小时25分" }
        confirm()
        // The number dialog offers the account's own phone by default, and the second confirm
        // accepts it.
        assertEquals(u.phone, text(dialog().window!!.decorView, R.id.tvDefault))
        confirm()
        waitUntil("the dial") { shadowOf(next).peekNextStartedActivity() != null }
        // The dial must be an ACTION_CALL to the fixed number asserted here, and the call record
        // must name this user, this lawyer, the user's phone and con_state 1.
        assertDial(shadowOf(next).nextStartedActivity, "4000000000")
        val call = server.store.calls.last()
        assertTrue(call.user === u && call.lawyer === l && call.user_tel == u.phone && call.con_state == "1")
    }

    @Test
    fun e4_aMatchedLawyersCardShowsTheFee() {
        val l = lawyer("戊律师", listOf("204", "102", "301"))
        l.personal_msg = "专注社保纠纷"
        val next = matched(account(), 1, 3)
        rows(next.findViewById(R.id.mRv))[0].performClick()
        val card = follow(next, LawyerCardActivity::class.java)
        waitText(card.window.decorView, R.id.mTvTelFee, "100元/小时")
        assertEquals("戊律师", text(card.window.decorView, R.id.mTvName))
        assertEquals("专注社保纠纷", text(card.window.decorView, R.id.mTvDesc))
        assertEquals("明德律师事务所", text(card.window.decorView, R.id.mTvOffice))
    }

    @Test
    fun e5_theHistoryShowsConnectedAndUnansweredCalls() {
        val u = account(balance = 50)
        placeCall(u, lawyer("己律师"))
        // At 100000 a balance of 50 cannot pay for a minute, so this second call stays unanswered,
        // while the first call, at the default fee, connects.
        val dear = lawyer("庚律师")
        dear.call_cost = "100000"
        placeCall(u, dear)
        val tel = telEntry(main(u), TelAskPActivity::class.java)
        tel.findViewById<View>(R.id.mTvHistory).performClick()
        val history = follow(tel, PersonalTelHistoryActivity::class.java)
        val rv = history.findViewById<RecyclerView>(R.id.mRv)
        waitUntil("the history") { rv.adapter!!.itemCount == 2 }
        // The later, unanswered call comes first in the list.
        val (missed, connected) = rows(rv)
        assertTrue(texts(missed).contains("接通状态：未接通\n"))
        assertTrue(texts(missed).contains("消费金额：未计费"))
        // Only a connected call has the button that leads to an invoice.
        assertEquals(View.GONE, missed.findViewById<View>(R.id.btnStatus).visibility)
        assertTrue(texts(connected).contains("通话：10分钟"))
        // 16.67 matches 10 minutes at 100 an hour: 100 × 10 / 60 = 16.666…, rounded to two places.
        assertTrue(texts(connected).contains("消费金额：¥16.67"))
        connected.findViewById<View>(R.id.btnStatus).performClick()
        // The invoice screen receives the amount as its cost extra, in the same text as the row.
        val invoice = startedIntent(history)!!
        assertEquals(InvoiceActivity::class.java.name, invoice.component!!.className)
        assertEquals("16.67", invoice.getStringExtra("cost"))
    }

    @Test
    fun e5_theHistoryStartsAgainFromPage1OnReturn() {
        val u = account()
        val l = lawyer("壬律师")
        repeat(21) { placeCall(u, l) } // unanswered: no balance
        loginAs(u)
        // The screen is built directly so that the test holds its controller and can pause and
        // resume it.
        val controller = Robolectric.buildActivity(PersonalTelHistoryActivity::class.java).setup()
        val rv = controller.get().findViewById<RecyclerView>(R.id.mRv)
        // 21 calls fill a first page of 20 and leave one for page 2.
        waitUntil("page 1") { rv.adapter!!.itemCount == 20 }
        settle() // the screen loads page 1 when it is created and again when it resumes
        controller.get().findViewById<SmartRefreshLayout>(R.id.mSrf).autoLoadMore()
        waitUntil("page 2") { rv.adapter!!.itemCount == 21 }
        controller.pause().resume()
        // The test waits for any change from 21 and then asserts 20, which shows that resuming
        // replaced the list with page 1 instead of adding to it.
        waitUntil("the reload") { rv.adapter!!.itemCount != 21 }
        assertEquals(20, rv.adapter!!.itemCount)
    }

    @Test
    fun e6_aConnectedCallIsRated() {
        val u = account(balance = 50)
        placeCall(u, lawyer("辛律师"))
        val detail = telMessage(u, "辛律师")
        waitText(detail.window.decorView, R.id.mTv1, "请对律师的服务进行评价")
        // Tapping the third star rates 3: the other two stars hide, the tapped one stays, and the
        // server stores 3.
        detail.findViewById<View>(R.id.mIvThree).performClick()
        waitUntil("the rating") { detail.findViewById<View>(R.id.mIvOne).visibility == View.GONE }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.mIvTwo).visibility)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.mIvThree).visibility)
        assertEquals("3", server.store.calls.last().evaluate)
    }

    @Test
    fun matchingWaitsForACategory() {
        val tel = telEntry(main(account()), TelAskPActivity::class.java)
        tel.findViewById<View>(R.id.mRlMatchLawyer).performClick()
        // Without a chosen category, the match button only shows a toast and starts nothing.
        assertEquals("请选择列表", toast())
        assertNull(startedIntent(tel))
    }

    @Test
    fun theCallDialogsOfferRechargeAndAnotherNumberAndALineFaultDialsNothing() {
        val l = lawyer("壬律师", listOf("302", "102", "201"))
        val next = matched(account(balance = 50), 2, 1)
        rows(next.findViewById(R.id.mRv))[0].findViewById<View>(R.id.call).performClick()
        waitUntil("the call time dialog") { dialog().findViewById<View>(R.id.contentRed)?.visibility == View.VISIBLE }
        // Cancelling the time dialog opens the recharge screen instead of calling.
        dialog().findViewById<View>(R.id.cancel_btn).performClick()
        assertEquals(RechargeActivity::class.java.name, startedIntent(next)!!.component!!.className)

        val numbers = callFirst(next)
        // Checking the second box and typing a number dials with that number instead of the
        // account's, and the call record carries it as user_tel.
        numbers.findViewById<CheckBox>(R.id.cb2).isChecked = true
        numbers.findViewById<EditText>(R.id.tvNew).setText("13800000000")
        numbers.findViewById<View>(R.id.confirm_btn).performClick()
        waitUntil("the dial") { shadowOf(next).peekNextStartedActivity() != null }
        assertDial(startedIntent(next), "4000000000")
        assertEquals("13800000000", server.store.calls.last().user_tel)

        // Turning the service off after the list has loaded makes the call fail with a 线路故障 toast,
        // no dial and no new call record.
        l.telephone_con_status = "0"
        val calls = server.store.calls.size
        callFirst(next).findViewById<View>(R.id.confirm_btn).performClick()
        waitUntil("the line fault") { toast() == "线路故障" }
        assertNull(startedIntent(next))
        assertEquals(calls, server.store.calls.size)
    }

    @Test
    fun onlyAConnectedCallIsRatedAndARatingIsShownOnceGiven() {
        val u = account()
        placeCall(u, lawyer("癸律师"))
        // With no balance the call is unanswered, so its row is found by the 未接通 text.
        var detail = telMessage(u, "未接通")
        waitText(detail.window.decorView, R.id.mTv1, "未接通")
        detail.findViewById<View>(R.id.mIvOne).performClick()
        waitUntil("the refusal") { toast() == "通话未接通，无法评价" }
        for (star in listOf(R.id.mIvOne, R.id.mIvTwo, R.id.mIvThree)) {
            assertEquals(View.VISIBLE, detail.findViewById<View>(star).visibility)
        }

        // A balance of 50 lets the next call connect, following placeCall's rule.
        u.balance = java.math.BigDecimal(50)
        placeCall(u, lawyer("子律师"))
        // The rating is set on the server beforehand, so the detail must show an existing rating:
        // the stars before the given one hide, and the star that stays cannot be tapped.
        server.store.calls.last().evaluate = "2"
        detail = telMessage(u, "子律师")
        waitText(detail.window.decorView, R.id.tvNpc, "您已对律师进行打分")
        assertEquals(View.GONE, detail.findViewById<View>(R.id.mIvOne).visibility)
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.mIvTwo).visibility)
        assertFalse(detail.findViewById<View>(R.id.mIvTwo).isClickable)
    }
}
