package com.garnotia.sllawer.place

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.garnotia.sllawer.AppTest
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.TitleBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.User
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Steps shared by the appointment and schedule tests. */
abstract class FlowTest : AppTest() {

    fun main(u: User): MainActivity {
        loginAs(u)
        return launch(MainActivity::class.java)
    }

    /** A form request to the stand-in server outside the app, for what a test starts from. */
    fun api(token: String, path: String, vararg params: Pair<String, Any>) {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.doOutput = true
        c.outputStream.use { out ->
            out.write((params.toList() + ("token" to token))
                .joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }.toByteArray())
        }
        val reply = JSON.parseObject(c.inputStream.readBytes().toString(Charsets.UTF_8))
        assertEquals(reply.toJSONString(), 200, reply.getIntValue("code"))
    }

    fun <T : View> all(root: View, cls: Class<T>): List<T> {
        val found = ArrayList<T>()
        fun walk(v: View) {
            if (cls.isInstance(v)) found.add(cls.cast(v))
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found
    }

    /** The first action of the screen's title bar. */
    fun titleAction(root: View): View = (all(root, TitleBar::class.java)[0].getChildAt(2) as ViewGroup).getChildAt(0)

    /** Lays the list out and returns its rows. */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0)
        rv.layout(0, 0, 1000, 5000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Taps the confirm button of the dialog, which shows the text. */
    fun confirm(d: Dialog, shows: String) {
        assertTrue(texts(d.window!!.decorView).contains(shows))
        d.findViewById<View>(R.id.confirm_btn).performClick()
    }

    /** Hands the finished child's result back to the activity that started it. */
    fun returnResult(from: Activity, started: Intent, child: Activity) =
        shadowOf(from).receiveResult(started, shadowOf(child).resultCode, shadowOf(child).resultIntent)

    /** Types into the field, which takes the focus (Robolectric keeps an activity's focused view apart). */
    fun type(a: Activity, id: Int, value: String) {
        val v = a.findViewById<TextView>(id)
        v.requestFocus()
        shadowOf(a).setCurrentFocus(v)
        v.text = value
    }

    /** Fills AlterScheduleActivity's form; returns the region picked. */
    fun fillTrip(a: Activity, title: String, contact: String, address: String, desc: String): String {
        type(a, R.id.mContact, contact)
        type(a, R.id.mEtAddress, address)
        type(a, R.id.mEtDesc, desc)
        type(a, R.id.mEtTitle, title)
        return pickRegion(a)
    }

    /** Takes the province, city and district that the region picker preselects. */
    fun pickRegion(a: Activity): String {
        a.findViewById<View>(R.id.mLlArea).performClick()
        val root = dialog().window!!.decorView
        val chosen = all(root, NumberPicker::class.java).filter { it.visibility == View.VISIBLE }
            .joinToString(" ") { it.displayedValues[it.value] }
        all(root, Button::class.java).last().performClick()
        assertEquals(chosen, text(a.window.decorView, R.id.mTvArea))
        return chosen
    }
}
