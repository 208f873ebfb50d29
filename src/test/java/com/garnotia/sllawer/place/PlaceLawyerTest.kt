/*
 * Tests the lawyer side of on-site consultation. Each test builds its lawyer with lawyerAt and
 * creates calls with callFrom, then checks the dashboard and the screens it leads to against the
 * fake server store. dashboard opens the lawyer's appointment screen by hand: it takes the intent
 * the home tab started, creates the activity and lays its window out at 1080 by 1080. Only then
 * does it run the rest of the lifecycle, so the reply to the request made in onCreate lands on a
 * screen that is already laid out. Other tests follow the history, missed-call, schedule and
 * message screens and check both the views and the stored records.
 */
package com.garnotia.sllawer.place

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.activity.AlterScheduleActivity
import com.garnotia.sllawer.ui.activity.MessageDetailActivity
import com.garnotia.sllawer.ui.activity.PlaceAskLActivity
import com.garnotia.sllawer.ui.activity.PlaceLawyerHistoryActivity
import com.garnotia.sllawer.ui.activity.RechargeActivity
import com.garnotia.sllawer.ui.activity.UnCatchPlaceLawyerActivity
import com.garnotia.sllawer.ui.fragment.SecteryFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.suke.widget.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.User
import java.math.BigDecimal
import java.time.Duration

/** On-site consultation as a lawyer (jobs F6 to F11). */
class PlaceLawyerTest : PlaceFlow() {

    /**
     * A new personal account with the given name makes an appointment call to the lawyer through
     * the server request in appointment, not through the UI.
     */
    fun callFrom(name: String, lawyer: User) {
        val u = account()
        u.nikename = name
        appointment(u, lawyer)
    }

    /** Home → 律师预约, loaded. */
    fun dashboard(main: MainActivity): PlaceAskLActivity {
        main.homePageFragment!!.view!!.findViewById<View>(R.id.tvPlace).performClick()
        val started = startedIntent(main)!!
        // This checks that, for a lawyer account, the home tab starts the lawyer screen and not
        // the personal search screen.
        assertEquals(PlaceAskLActivity::class.java.name, started.component!!.className)
        // laid out before the index comes (its request goes out in onCreate), as on a device
        val controller = Robolectric.buildActivity(PlaceAskLActivity::class.java, started).create()
        val dash = controller.get()
        // An EXACTLY size of 1080 on both sides gives the window a fixed size before any content
        // arrives.
        val size = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
        dash.window.decorView.apply { measure(size, size); layout(0, 0, 1080, 1080) }
        controller.start().postCreate(null).resume().visible()
        // The fee suffix appears once the index reply is bound, so the screen that is returned has
        // loaded.
        waitText(dash.window.decorView, R.id.tvCost, "元起/次")
        return dash
    }

    /** Lets the switch's animation end: it reports a change then. */
    fun letTheSwitchSettle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun dashboardShowsFeeSwitchMissedCountAndALowBalance() {
        // A balance of 10 against a fee of 50 is what should bring up the low-balance dialog
        // checked at the end.
        val lawyer = lawyerAt("王律师", 0.0, 0.0, balance = 10)
        lawyer.line_cost = "50"
        callFrom("赵女士", lawyer) // not connected: the balance does not pay the fee

        val dash = dashboard(main(lawyer))
        val root = dash.window.decorView
        // The expected texts are the fee with its suffix, the balance as set, and one missed call
        // from the single call above.
        assertEquals(listOf("收费标准:50元起/次", "当前余额:10", "1"), listOf(R.id.tvCost, R.id.tvMoney, R.id.tvNumber).map { text(root, it) })
        assertTrue(dash.findViewById<SwitchButton>(R.id.switch1).isChecked)
        assertEquals(View.VISIBLE, dash.findViewById<View>(R.id.flNumber).visibility)
        confirm("您的余额不足，请及时充值")
        assertEquals(RechargeActivity::class.java.name, startedIntent(dash)!!.component!!.className)
    }

    @Test
    fun locationIsSentAtStartAndOnRequestAndUsersNearbyFindTheLawyer() {
        // The position moves before the lawyer logs in, so the position reported at start is 42.0,
        // 118.0 and not the default.
        at(42.0, 118.0)
        val lawyer = lawyerAt("冯律师", 0.0, 0.0)
        val main = main(lawyer)
        // The account was created at 0.0, 0.0, so these values can only match once the app has
        // sent its position.
        waitUntil("the location at start") { lawyer.lat == 42.0 && lawyer.lng == 118.0 && lawyer.city == city }

        // The new position reaches the account only after the dashboard's location click.
        at(42.5, 118.5)
        dashboard(main).findViewById<View>(R.id.mRlChooseLocation).performClick()
        waitUntil("the update") { toast() == "地理位置已更新" }
        assertEquals(listOf(42.5, 118.5), listOf(lawyer.lat, lawyer.lng))
        // The searching user reports the same point, 42.5, 118.5, so the lawyer standing there
        // comes first.
        assertEquals("冯律师", names(searchNearby(account()).findViewById(R.id.mRv))[0])
    }

    @Test
    fun appointmentsAreTurnedOffAndOnAndEnoughBalanceAsksForNoTopUp() {
        // A balance of 40 is enough here, unlike 10 in the first test, so no low-balance dialog
        // may appear.
        val lawyer = lawyerAt("褚律师", 0.0, 0.0, balance = 40)
        val dash = dashboard(main(lawyer))
        val switch = dash.findViewById<SwitchButton>(R.id.switch1)
        // The switch's first animation is let finish before its state is read.
        letTheSwitchSettle()
        assertTrue(switch.isChecked)
        // With no missed call the counter is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, dash.findViewById<View>(R.id.flNumber).visibility) // no missed call
        assertTrue(ShadowDialog.getShownDialogs().none { texts(it.window!!.decorView).contains("余额不足") })

        // After each toggle the test lets the switch settle, because the change is only reported
        // then; after that the status reaches the account field.
        switch.toggle()
        letTheSwitchSettle()
        waitUntil("off") { lawyer.line_con_status == "0" }
        switch.toggle()
        letTheSwitchSettle()
        waitUntil("on") { lawyer.line_con_status == "1" && toast() == "开始接单啦" }
    }

    @Test
    fun unansweredAppointmentsListTheCallersAndAreThenSeen() {
        // With a zero balance the call is not connected, so it shows up as unanswered.
        val lawyer = lawyerAt("卫律师", 0.0, 0.0, balance = 0, classes = listOf("402", "101", "201"))
        callFrom("蒋先生", lawyer)
        val dash = dashboard(main(lawyer))
        assertEquals("1", text(dash.window.decorView, R.id.tvNumber))

        dash.findViewById<View>(R.id.rlUnCatch).performClick()
        val rv = follow(dash, UnCatchPlaceLawyerActivity::class.java).findViewById<RecyclerView>(R.id.mRv)
        // One call gives two rows, so the check below runs on the joined text of all rows instead
        // of on a single row.
        waitUntil("the missed calls") { rv.adapter!!.itemCount == 2 }
        val shown = rows(rv).joinToString { texts(it) }
        // The caller, 40 and both category names must all appear somewhere in the joined text.
        assertTrue(shown, listOf("蒋先生", "40", "合同纠纷", "离婚纠纷").all { shown.contains(it) })
        // Opening the list must mark every message to this lawyer as read; === matches the stored
        // recipient to the account by identity.
        assertTrue(server.store.messages.filter { it.to === lawyer }.all { it.read })
    }

    @Test
    fun pastAppointmentIsAddedToTheScheduleAndShowsInTheSecretaryTab() {
        val lawyer = lawyerAt("陈律师", 0.0, 0.0)
        callFrom("李先生", lawyer)
        // The last call to this lawyer, matched by identity, is the one the schedule entry must
        // point to.
        val call = server.store.calls.last { it.lawyer === lawyer }
        val main = main(lawyer)
        dashboard(main).apply { findViewById<View>(R.id.rlHistory).performClick() }.let { dash ->
            val history = Robolectric.buildActivity(PlaceLawyerHistoryActivity::class.java, startedIntent(dash)).setup()
            val rv = history.get().findViewById<RecyclerView>(R.id.mRv)
            waitUntil("the history") { rv.adapter!!.itemCount == 1 }
            assertTrue(texts(rows(rv)[0]).contains("李先生"))
            rows(rv)[0].findViewById<View>(R.id.addSec).performClick()

            val alter = follow(history.get(), AlterScheduleActivity::class.java)
            // The call's id reaches the schedule screen as down_id, and -1 would mean the extra is
            // absent.
            assertEquals(call.id, alter.intent.getIntExtra("down_id", -1))
            assertEquals("李先生", text(alter.window.decorView, R.id.mContact))
            fillTrip(alter, "见李先生", "李先生", "延安路2号", "合同审查")
            alter.findViewById<View>(R.id.mTvConfirm).performClick()
            waitUntil("the trip") { alter.isFinishing }
            assertEquals("添加小秘书成功", toast())
            val trip = server.store.trips.single { it.user === lawyer }
            // iden is "2" for the lawyer's trip, where the personal user's trip in
            // PlacePersonalTest has "1".
            assertEquals(listOf("2", "-1", call), listOf(trip.iden, trip.meter, trip.call)) // -1: no calendar on the device

            // Pausing and resuming reloads the list; after that the row's addSec button is hidden
            // for the call already added.
            history.pause().resume()
            waitUntil("the added mark") { rows(rv)[0].findViewById<View>(R.id.addSec).visibility == View.GONE }
        }
        val sectery = main.secteryFragment as SecteryFragment
        // autoRefresh makes the secretary tab load again, so the new trip shows without restarting
        // the main screen.
        sectery.view!!.findViewById<SmartRefreshLayout>(R.id.mSrf).autoRefresh()
        waitUntil("the trip in the secretary tab") { texts(sectery.view!!.findViewById(R.id.content)).contains("见李先生") }
    }

    @Test
    fun historyLoadsAPageThatFailedAndStartsAgainFromPage1OnReturn() {
        val lawyer = lawyerAt("杨律师", 0.0, 0.0, balance = 200)
        // Three calls give three rows on one page at the default size, before the page size is
        // dropped to 1.
        for (name in listOf("甲先生", "乙先生", "丙先生")) callFrom(name, lawyer)
        // The test logs in directly because the history screen is built without going through the
        // home screen.
        loginAs(lawyer)
        val controller = Robolectric.buildActivity(PlaceLawyerHistoryActivity::class.java).setup()
        val history = controller.get()
        val rv = history.findViewById<RecyclerView>(R.id.mRv)
        waitUntil("the history") { rv.adapter!!.itemCount == 3 }
        // After this helper the list shows page 1 and page 2 at size 1, so two rows; rows come
        // newest first, so the second row belongs to the second caller.
        pageOfOneAgainAfterAFailure(history.findViewById(R.id.mSrf), "lawyer_line_list", { rv.adapter!!.itemCount == 1 }) { history.pageSize = 1 }
        assertEquals(2, rv.adapter!!.itemCount)
        assertTrue(texts(rows(rv)[1]).contains("乙先生"))

        // Coming back to the screen starts again from page 1 at page size 1, so only the newest
        // caller's row remains.
        controller.pause().resume()
        waitUntil("page 1 again") { rv.adapter!!.itemCount == 1 }
        assertTrue(texts(rows(rv)[0]).contains("丙先生"))
    }

    @Test
    fun appointmentCostMessageTellsTheFeeTheGoldAndALowBalance() {
        val lawyer = lawyerAt("孙律师", 0.0, 0.0, balance = 60)
        // With 10 gold against the fee of 40, the lawyer pays 30: 60 - 30 leaves the 30 checked
        // below.
        lawyer.gold = 10
        callFrom("何女士", lawyer)
        assertEquals(BigDecimal(30), lawyer.balance)

        val (messages, rv) = appointmentMessages(lawyer)
        rows(rv)[0].performClick()
        val detail = follow(messages, MessageDetailActivity::class.java)
        shows(detail, "已消费金额为40元，使用10金币抵扣金额10元。实际消费金额30元，当前余额为30元")
        // A balance of 30 does not cover the next fee of 40, so the detail asks for a top-up.
        assertEquals("已经不支撑下次律师预约费用，请尽快充值", text(detail.window.decorView, R.id.mTv2))
        detail.findViewById<View>(R.id.mTvAction1).performClick()
        assertEquals(PlaceAskLActivity::class.java.name, startedIntent(detail)!!.component!!.className)
    }
}
