/*
 * Tests the personal user's side of on-site consultation with the helpers of PlaceFlow. The tests
 * cover the search screen, the category picker, the nearby results with list and map, calling a
 * lawyer, the call history and the appointment message. Most tests move the position with at to a
 * point of their own and put lawyers a few hundredths of a degree away, so one test's lawyers stay
 * out of another test's nearby search. Results are checked in the views, in the intents the
 * screens start, and in the calls and trips held by the fake server store.
 */
package com.garnotia.sllawer.place

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.allure.lbanners.LMBanners
import com.baidu.mapapi.map.MapView
import com.garnotia.sllawer.R
import com.garnotia.sllawer.modals.LawyerBean
import com.garnotia.sllawer.ui.activity.AlterScheduleActivity
import com.garnotia.sllawer.ui.activity.LawCategoryActivity
import com.garnotia.sllawer.ui.activity.MessageDetailActivity
import com.garnotia.sllawer.ui.activity.PlaceAskPActivity
import com.garnotia.sllawer.ui.activity.PlaceAskPHistoryActivity
import com.garnotia.sllawer.ui.activity.PlaceAskPNextActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal
import java.time.LocalDate

/** On-site consultation as a personal user (jobs F1 to F5). */
class PlacePersonalTest : PlaceFlow() {

    @Test
    fun searchStartsFromTheLocationAndTheChosenCategory() {
        val ask = placeAsk(account())
        // The banner view's first child is a ViewPager, and its adapter count shows when the
        // banners have loaded.
        val banners = ask.findViewById<LMBanners<*>>(R.id.mLbBanners).getChildAt(0) as ViewPager
        waitUntil("banners") { banners.adapter?.count == 1 }
        chooseCategory(ask)
        assertEquals("合同纠纷", text(ask.window.decorView, R.id.mTvChooseClass))

        ask.findViewById<View>(R.id.chooseLawyer).performClick()
        val next = startedIntent(ask)!!
        assertEquals(PlaceAskPNextActivity::class.java.name, next.component!!.className)
        // The results screen gets all its input as string extras: the default coordinates, the id
        // and name of the picked category, and the city.
        assertEquals(listOf("30.0", "120.0", "402", "合同纠纷", city),
            listOf("lat", "lng", "class_id", "class_name", "address").map { next.getStringExtra(it) })
    }

    @Test
    fun nearbyLawyersTakeAppointmentsInTheCategoryNearestFirst() {
        at(40.0, 116.0)
        val debts = listOf("403", "11", "12") // 债务追讨: no other test's lawyers
        // Lawyer 近i stands at 40.0 + i × 0.01, so 近1 is nearest and 近4 farthest; they are created
        // in reverse, so a list in creation order would be the wrong way round.
        for (i in 4 downTo 1) lawyerAt("近$i", 40.0 + i * 0.01, 116.0, classes = debts)
        // This lawyer is closer than all four but has appointments off, so it must not be listed.
        lawyerAt("停约", 40.0, 116.001, on = false, classes = debts)
        // This lawyer is as close but keeps the default classes, so it falls outside the searched
        // category.
        lawyerAt("别类", 40.0, 116.001)
        val next = searchNearby(account(), 2)
        settle() // the screen loads twice on create; paging starts once both replies are in
        val rv = next.findViewById<RecyclerView>(R.id.mRv)
        // Each batch holds three lawyers, nearest first, and the fourth waits for the next batch.
        assertEquals(listOf("近1", "近2", "近3"), names(rv))
        val markers = next.findViewById<MapView>(R.id.mMapView).map.overlays
        // The map holds one marker per listed lawyer, each carrying its LawyerBean under the key
        // info.
        assertEquals(listOf("近1", "近2", "近3"), markers.map { (it.extraInfo["info"] as LawyerBean).nikename })

        // 换一批: the rest, then a new fetch from the nearest
        next.findViewById<View>(R.id.mLlChangeLawyer).performClick()
        // The first change of batch shows the one lawyer left over.
        assertEquals(listOf("近4"), names(rv))
        next.findViewById<View>(R.id.mLlChangeLawyer).performClick()
        // With none left, the second change fetches again, and the list is back to three rows
        // starting with the nearest.
        waitUntil("a new fetch") { rv.adapter!!.itemCount == 3 }
        assertEquals("近1", names(rv)[0])
    }

    @Test
    fun leavingTheCategoryPickerWithBackKeepsTheCategoryAndItsLawyers() {
        at(45.0, 121.0)
        lawyerAt("冯律师", 45.01, 121.0)
        val next = searchNearby(account())
        val rv = next.findViewById<RecyclerView>(R.id.mRv)
        assertEquals("冯律师", names(rv)[0])

        next.findViewById<View>(R.id.mRlChooseClass).performClick()
        val started = startedIntent(next)!!
        val cat = launch(LawCategoryActivity::class.java, started)
        // Going back without a pick returns a result with no new category.
        cat.onBackPressed()
        returnResult(next, started, cat)
        assertTrue(!next.isFinishing)
        // The category name and the lawyer list stay as they were before the picker opened.
        assertEquals("合同纠纷", text(next.window.decorView, R.id.mTvClassName))
        assertEquals("冯律师", names(rv)[0])
    }

    @Test
    fun callingANearbyLawyerIsFreeAndDialsThePlatformLine() {
        at(41.0, 117.0)
        val lawyer = lawyerAt("周律师", 41.01, 117.0)
        val u = account()
        val next = searchNearby(u)
        val rv = next.findViewById<RecyclerView>(R.id.mRv)
        assertEquals("周律师", names(rv)[0])
        // The user's phone must be loaded first, because the second confirmation dialog shows it.
        waitUntil("the user's phone") { app.userInfo.phone == u.phone }

        rows(rv)[0].findViewById<View>(R.id.call).performClick()
        confirm("当前通话免费")
        confirm(u.phone)
        // The dial intent follows the server reply, so the test waits for it instead of reading it
        // at once.
        waitUntil("the dial") { shadowOf(next).peekNextStartedActivity()?.action == Intent.ACTION_CALL }
        assertEquals("tel:4000000000", startedIntent(next)!!.data.toString())
        val call = server.store.calls.last { it.user === u }
        // call_type "2" is the same value that appointment sends for these calls.
        assertEquals(listOf("2", u.phone, "1"), listOf(call.call_type, call.user_tel, call.con_state))
        // The default balance of 100 minus the fee of 40 leaves the lawyer 60, while the user's
        // balance stays at zero.
        assertEquals(listOf(BigDecimal(60), BigDecimal.ZERO), listOf(lawyer.balance, u.balance)) // the lawyer pays the fee, 40
    }

    @Test
    fun historyListsTheLawyersCalled() {
        val lawyer = lawyerAt("吴律师", 0.0, 0.0)
        lawyer.personal_msg = "擅长合同纠纷"
        val u = account()
        appointment(u, lawyer)

        val ask = placeAsk(u)
        ask.findViewById<View>(R.id.tvHistory).performClick()
        val rv = follow(ask, PlaceAskPHistoryActivity::class.java).findViewById<RecyclerView>(R.id.mRv)
        waitUntil("history") { rv.adapter!!.itemCount == 1 }
        val row = texts(rows(rv)[0])
        // The row shows name and office with two spaces between them, the lawyer's own message,
        // and today's date, since the call was just made.
        assertTrue(row, row.contains("吴律师  明德律师事务所") && row.contains("擅长合同纠纷") && row.contains(LocalDate.now().toString()))
    }

    @Test
    fun historyLoadsAPageThatFailedOnTheNextPull() {
        val u = account()
        appointment(u, lawyerAt("甲律师", 0.0, 0.0))
        val busy = lawyerAt("乙律师", 0.0, 0.0)
        // One call plus twenty gives twenty rows on page 1, and the earliest call is left for page
        // 2.
        repeat(20) { appointment(u, busy) }
        loginAs(u)
        val history = launch(PlaceAskPHistoryActivity::class.java)
        val rv = history.findViewById<RecyclerView>(R.id.mRv)
        waitUntil("page 1") { rv.adapter!!.itemCount == 20 }
        // The pull for page 2 fails once, and the next pull asks for it again, which adds the 21st
        // row.
        pullAgainAfterAFailure(history.findViewById(R.id.mSrf), "personal_line_list")
        assertEquals(21, rv.adapter!!.itemCount)
        // The first lawyer called comes last, at index 20, because the list is newest first.
        assertEquals("甲律师", history.mData!![20].nikename)
    }

    @Test
    fun appointmentMessageTellsOfTheAppointmentAndPlansATrip() {
        val u = account()
        appointment(u, lawyerAt("郑律师", 0.0, 0.0))
        val (messages, rv) = appointmentMessages(u)
        rows(rv)[0].performClick()
        val detail = follow(messages, MessageDetailActivity::class.java)
        shows(detail, "您已成功预约郑律师律师（明德律师事务所），本次通话免费")
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.mTv2).visibility)
        assertEquals("继续预约", text(detail.window.decorView, R.id.mTvAction2))

        detail.findViewById<View>(R.id.mTvAction1).performClick()
        val alter = follow(detail, AlterScheduleActivity::class.java)
        // fillTrip returns the region it chose, and the stored trip is checked against it below.
        val region = fillTrip(alter, "见郑律师", "郑律师", "文三路1号", "带合同")
        alter.findViewById<View>(R.id.mTvConfirm).performClick()
        waitUntil("the trip") { alter.isFinishing }
        assertEquals("添加小秘书成功", toast())
        val trip = server.store.trips.single { it.user === u }
        // iden "1" marks the personal user's trip, where the lawyer's trip in PlaceLawyerTest has
        // "2".
        assertEquals(listOf("见郑律师", "郑律师", region, "文三路1号", "带合同", "1"),
            listOf(trip.title, trip.contact, trip.region, trip.address, trip.desc, trip.iden))
    }

    @Test
    fun aSearchNeedsALocationAndACategoryAndShowsWhenNoLawyerMatches() {
        System.clearProperty("sllawer.location") // no fix: 0.0, 0.0
        val main = main(account())
        main.homePageFragment!!.view!!.findViewById<View>(R.id.tvPlace).performClick()
        val ask = follow(main, com.garnotia.sllawer.ui.activity.PlaceAskPActivity::class.java)
        // The screen is let settle; with no position the address cannot show the city.
        idle()
        ask.findViewById<View>(R.id.chooseLawyer).performClick()
        // Neither a position nor a category has been given yet.
        assertEquals("请选择定位且选择分类", toast())
        chooseCategory(ask, 0) // 民间借贷: no lawyer takes it
        ask.findViewById<View>(R.id.chooseLawyer).performClick()
        // With a category but still no position, no results screen is started.
        assertNull(startedIntent(ask))

        at(44.0, 120.0)
        // The location click asks for the position again, which at has now set.
        ask.findViewById<View>(R.id.mRlChooseLocation).performClick()
        waitText(ask.window.decorView, R.id.addr, city)
        ask.findViewById<View>(R.id.chooseLawyer).performClick()
        val next = follow(ask, PlaceAskPNextActivity::class.java)
        // No lawyer takes this category, so the results screen shows its empty view.
        waitUntil("the empty list") { next.findViewById<View>(R.id.llEmpty).visibility == View.VISIBLE }
    }

    @Test
    fun noSearchBeforeTheLocationComesAndACancelledPermissionPromptIsIgnored() {
        loginAs(account())
        // Only create runs, so the position has not reached the screen.
        val ask = Robolectric.buildActivity(PlaceAskPActivity::class.java).create().get() // the fix not delivered yet
        // A permission result with no permissions and no grants is what a cancelled prompt gives;
        // the screen must carry on without searching.
        ask.onRequestPermissionsResult(321, arrayOf(), IntArray(0))
        ask.findViewById<View>(R.id.mRlChooseClass).performClick()
        // The category is delivered directly as a picker result with the extras lId and lName,
        // without the picker screen.
        shadowOf(ask).receiveResult(startedIntent(ask), Activity.RESULT_OK, Intent().putExtra("lId", "402").putExtra("lName", "合同纠纷"))
        ask.findViewById<View>(R.id.chooseLawyer).performClick()
        assertEquals("请选择定位且选择分类", toast())
        assertNull(startedIntent(ask))
    }

    @Test
    fun aCategoryWithoutLawyersEmptiesListAndMapAndLeavingTurnsTheLocationLayerOff() {
        at(46.0, 122.0)
        lawyerAt("韩律师", 46.01, 122.0)
        val ask = placeAsk(account())
        chooseCategory(ask)
        ask.findViewById<View>(R.id.chooseLawyer).performClick()
        // The screen is built from the started intent so that the test keeps the controller and
        // can destroy the screen later.
        val controller = Robolectric.buildActivity(PlaceAskPNextActivity::class.java, startedIntent(ask)).setup()
        val next = controller.get()
        val rv = next.findViewById<RecyclerView>(R.id.mRv)
        assertEquals("韩律师", names(rv)[0])
        val map = next.findViewById<MapView>(R.id.mMapView).map
        // Changing the category on the results screen reloads both the list and the map.
        chooseCategory(next, 0) // 民间借贷: no lawyer takes it
        waitUntil("the empty list") { next.findViewById<View>(R.id.llEmpty).visibility == View.VISIBLE }
        // Zero rows and zero markers: the earlier lawyer's marker must be removed as well.
        assertEquals(listOf(0, 0), listOf(rows(rv).size, map.overlays.size))

        assertTrue(map.isMyLocationEnabled)
        // Destroying the screen is what turns the map's location layer off.
        controller.pause().stop().destroy()
        assertFalse(map.isMyLocationEnabled)
    }

    @Test
    fun aLawyerNoLongerTakingAppointmentsIsALineFaultAndNothingIsDialled() {
        at(43.0, 119.0)
        val lawyer = lawyerAt("钱律师", 43.01, 119.0)
        val next = searchNearby(account())
        val rv = next.findViewById<RecyclerView>(R.id.mRv)
        assertEquals("钱律师", names(rv)[0])
        // The lawyer is switched off after being listed, so the call request finds a lawyer who no
        // longer takes appointments.
        lawyer.line_con_status = "0"

        rows(rv)[0].findViewById<View>(R.id.call).performClick()
        confirm("当前通话免费")
        // The second dialog is confirmed without checking its text.
        confirm()
        waitUntil("the failure") { toast() == "线路故障" }
        assertNull(startedIntent(next))
        assertTrue(server.store.calls.none { it.lawyer === lawyer })
    }
}
