package com.garnotia.sllawer.place

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import com.garnotia.sllawer.AppTest
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.TitleBar
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf

/** Steps shared by the appointment and schedule tests. */
abstract class FlowTest : AppTest() {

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
