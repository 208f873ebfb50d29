package com.garnotia.sllawer.tel

import android.app.Activity
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.garnotia.sllawer.AppTest
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.activity.MessageActivity
import com.garnotia.sllawer.ui.activity.MessageDetailActivity
import org.junit.Assert.assertEquals
import standin.User

/** Helpers of the telephone consultation tests. */
abstract class TelTest : AppTest() {

    /** A lawyer with a name of its own, practising in the given subclasses, the telephone service on or off. */
    fun lawyer(name: String, classes: List<String> = listOf("101", "201", "301"), on: Boolean = true): User {
        val l = account(lawyer = true, classes = classes)
        l.nikename = name
        l.telephone_con_status = if (on) "1" else "0"
        return l
    }

    /** The main screen of the logged-in account, once "我的" has loaded the account data. */
    override fun main(u: User, iden: String): MainActivity {
        val main = super.main(u, iden)
        waitUntil("the account data") { app.userInfo.phone == u.phone }
        return main
    }

    /** The home tab's entry to the telephone consultation. */
    fun <T : Activity> telEntry(main: MainActivity, cls: Class<T>): T {
        main.fragment(0).view!!.findViewById<View>(R.id.tvTel).performClick()
        return follow(main, cls)
    }

    /** The title bar of "我的": its left text opens the settings, its bell the messages. */
    fun mineBar(main: MainActivity, bell: Boolean): View {
        val bar = main.fragment(3).view!!.findViewById<TitleBar>(R.id.mTitleBar)
        return if (bell) (bar.getChildAt(2) as ViewGroup).getChildAt(0) else bar.getChildAt(0)
    }

    /** The rows of a list, after a layout pass. */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 5000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The list page of a tabbed screen whose fragment argument "type" is [type]. */
    fun FragmentActivity.page(type: String): View =
        supportFragmentManager.fragments.first { it.arguments?.getString("type") == type }.view!!

    /**
     * From the main screen to the detail of the telephone message whose row contains [row]; with
     * [count], once the list holds exactly that many messages.
     */
    fun telMessage(u: User, row: String, count: Int? = null): MessageDetailActivity {
        val main = main(u)
        mineBar(main, bell = true).performClick()
        val messages = follow(main, MessageActivity::class.java)
        messages.findViewById<View>(R.id.rb1).performClick()
        val rv = messages.page("1").findViewById<RecyclerView>(R.id.mRv)
        waitUntil("the telephone messages") { rv.adapter!!.itemCount.let { if (count == null) it > 0 else it == count } }
        rows(rv).first { texts(it).contains(row) }.performClick()
        return follow(messages, MessageDetailActivity::class.java)
    }

    fun assertDial(intent: Intent?, number: String) {
        assertEquals(Intent.ACTION_CALL, intent?.action)
        assertEquals("tel:$number", intent?.data.toString())
    }

    /** A call that [caller] places to [lawyer] from another device; connected when the balance pays a minute. */
    fun placeCall(caller: User, lawyer: User) =
        serverRequest(caller, "breathe_out", "lawyer_id" to lawyer.id, "call_type" to 1, "user_tel" to caller.phone, iden = "1", ok = true)
}
