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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import standin.User
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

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
    fun main(u: User): MainActivity {
        loginAs(u)
        val main = launch(MainActivity::class.java)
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

    fun dialog(): View = ShadowDialog.getLatestDialog().window!!.decorView

    fun assertDial(intent: Intent?, number: String) {
        assertEquals(Intent.ACTION_CALL, intent?.action)
        assertEquals("tel:$number", intent?.data.toString())
    }

    /** A request to the stand-in server from another device, as [u] in the role [iden]; the reply's body. */
    fun post(path: String, u: User, iden: String, vararg params: Pair<String, Any>): String {
        val token = server.store.login(u, iden).token
        val body = (params.toList() + ("token" to token)).joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(body.toByteArray()) }
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }

    /** A call that [caller] places to [lawyer] from another device; connected when the balance pays a minute. */
    fun placeCall(caller: User, lawyer: User) =
        assertTrue(post("breathe_out", caller, "1", "lawyer_id" to lawyer.id, "call_type" to 1, "user_tel" to caller.phone).contains("\"code\":200"))
}
