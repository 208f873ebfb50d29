/*
 * Shared setup for the on-site consultation tests. Before each test a position in 杭州市 is reported
 * through a system property, and it is cleared after the test; tests move the point with at.
 * lawyerAt builds lawyer accounts with coordinates, categories and an appointment switch. The
 * screen helpers go through the app in the order a user would: placeAsk opens the personal search
 * screen and waits until the address shows the city, and chooseCategory goes through the category
 * picker and hands its result back. searchNearby runs both and then opens the results screen,
 * appointmentMessages reaches the appointment tab of the messages screen, and appointment sends a
 * call request straight to the server.
 */
package com.garnotia.sllawer.place

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.activity.LawCategoryActivity
import com.garnotia.sllawer.ui.activity.MessageActivity
import com.garnotia.sllawer.ui.activity.PlaceAskPActivity
import com.garnotia.sllawer.ui.activity.PlaceAskPNextActivity
import com.garnotia.sllawer.ui.fragment.MessageFragment
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import standin.User

/** Positions, lawyers and the search screens of the on-site consultation tests. */
abstract class PlaceFlow : FlowTest() {
    /**
     * This is the third part of the location property, and placeAsk waits for this text in the
     * address field, so both must agree.
     */
    val city = "杭州市"

    /**
     * This runs before each test, so every screen finds a position even when a test sets none; the
     * default point is 30.0, 120.0.
     */
    @Before
    fun position() = at(30.0, 120.0)

    @After
    fun noPosition() {
        // Clearing the property keeps a position moved with at in one test from leaking into the
        // next.
        System.clearProperty("sllawer.location")
    }

    /** The position the device reports from now on. */
    fun at(lat: Double, lng: Double) {
        // The value is one comma-separated string lat,lng,city, e.g. at(42.5, 118.5) stores
        // "42.5,118.5,杭州市"; the city always comes from the field, so tests can only move the
        // point.
        System.setProperty("sllawer.location", "$lat,$lng,$city")
    }

    /** A lawyer taking appointments in 合同纠纷 (402) unless told otherwise. */
    fun lawyerAt(name: String, lat: Double, lng: Double, on: Boolean = true, balance: Int = 100,
                 classes: List<String> = listOf("402", "11", "12")): User {
        // The name, coordinates and appointment switch are set on the returned account afterwards,
        // and tests change these same fields later, e.g. line_con_status to turn a lawyer off
        // mid-test.
        val l = account(lawyer = true, balance = balance, classes = classes)
        l.nikename = name
        l.lat = lat
        l.lng = lng
        // The appointment switch is held as the strings "1" and "0", not as a Boolean.
        l.line_con_status = if (on) "1" else "0"
        return l
    }

    /** Home → 律师预约, once the location has come. */
    fun placeAsk(u: User): PlaceAskPActivity {
        val main = main(u)
        // Both the fragment and its view are asserted non-null, so this throws if the home tab has
        // not been created yet.
        main.homePageFragment!!.view!!.findViewById<View>(R.id.tvPlace).performClick()
        val ask = follow(main, PlaceAskPActivity::class.java)
        // Waiting for the city makes sure the position has arrived; without this wait,
        // chooseLawyer could be clicked before it is known.
        waitText(ask.window.decorView, R.id.addr, city)
        return ask
    }

    /** Picks 债权债务 → its subcategory [second] (1 is 合同纠纷) in LawCategoryActivity. */
    fun chooseCategory(ask: Activity, second: Int = 1) {
        ask.findViewById<View>(R.id.mRlChooseClass).performClick()
        // The click alone does not open the picker here: its intent is taken from the activity and
        // launched, and returnResult later feeds the pick back to ask.
        val started = startedIntent(ask)!!
        val cat = launch(LawCategoryActivity::class.java, started)
        val first = cat.findViewById<ListView>(R.id.mRvFirstClass)
        // The first list must have more than three rows before row 3 can be clicked; a missing
        // adapter counts as zero rows.
        waitUntil("categories") { first.adapter?.count ?: 0 > 3 }
        first.performItemClick(null, 3, 3)
        cat.findViewById<ListView>(R.id.mRvSecondClass).performItemClick(null, second, 0)
        // Picking a subcategory must close the picker, and only then is its result handed back.
        assertTrue(cat.isFinishing)
        returnResult(ask, started, cat)
    }

    /**
     * This is the whole path a searching user takes: the search screen with its position, a
     * category (合同纠纷 by default), then the results screen, which is returned.
     */
    fun searchNearby(u: User, second: Int = 1): PlaceAskPNextActivity {
        val ask = placeAsk(u)
        chooseCategory(ask, second)
        ask.findViewById<View>(R.id.chooseLawyer).performClick()
        return follow(ask, PlaceAskPNextActivity::class.java)
    }

    /** The lawyers listed, once some are. */
    fun names(rv: RecyclerView): List<String> {
        // The helper waits for at least one row first, because the list is empty while the reply
        // is still outstanding.
        waitUntil("lawyers") { rv.adapter!!.itemCount > 0 }
        // Only the text before the first space of nameOffice is kept, which leaves the name
        // without what follows it.
        return rows(rv).map { text(it, R.id.nameOffice).substringBefore(" ") }
    }

    /** Mine → bell → the tab 律师预约, loaded. */
    fun appointmentMessages(u: User): Pair<MessageActivity, RecyclerView> {
        val main = main(u)
        titleAction(main.mineFragment!!.view!!).performClick()
        val messages = follow(main, MessageActivity::class.java)
        messages.findViewById<View>(R.id.rb2).performClick()
        // Index 2 of the fragments is the tab selected through rb2; the cast fails if that order
        // changes.
        val tab = messages.mFragments!![2] as MessageFragment
        // Null data counts as zero rows, so the wait also covers the tab before its first load.
        waitUntil("appointment messages") { tab.mData?.size ?: 0 > 0 }
        return messages to tab.view!!.findViewById(R.id.mRv)
    }

    /** An appointment call to the lawyer from the user, made outside the app. */
    fun appointment(u: User, lawyer: User) =
        serverRequest(u, "breathe_out", "lawyer_id" to lawyer.id, "call_type" to "2", "user_tel" to u.phone, iden = "1", ok = true)
}
