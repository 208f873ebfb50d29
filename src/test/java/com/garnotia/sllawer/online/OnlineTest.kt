package com.garnotia.sllawer.online

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.garnotia.sllawer.AppTest
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.activity.MessageActivity
import com.garnotia.sllawer.ui.fragment.MessageFragment
import com.garnotia.sllawer.ui.fragment.HomePageFragment
import com.garnotia.sllawer.ui.fragment.MineFragment
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.User

/** Steps shared by the online-consultation tests. */
abstract class OnlineTest : AppTest() {

    /** A question of [asker], posted as the app posts it; returns its id. */
    fun ask(asker: User, text: String): String {
        return serverRequest(asker, "personal_add_consulting", "con_desc" to text, ok = true).getString("data")
    }

    fun reply(lawyer: User, questionId: String, text: String) {
        serverRequest(lawyer, "lawyer_callback", "line_id" to questionId, "reply_desc" to text, ok = true)
    }

    /** The activity that [from] started last, launched; its controller lets a test return to it later. */
    fun <T : Activity> open(from: Activity, cls: Class<T>): ActivityController<T> {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(cls.name, intent?.component?.className)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** The home tab's online-consultation entry, followed to the screen it opens. */
    fun <T : Activity> online(user: User, cls: Class<T>): ActivityController<T> {
        val main = main(user)
        val home = main.supportFragmentManager.fragments.first { it is HomePageFragment }
        home.view!!.findViewById<View>(R.id.tvOnline).performClick()
        return open(main, cls)
    }

    fun <T : Activity> openOnline(user: User, cls: Class<T>): T = online(user, cls).get()

    /** The message centre, from the bell on the "我的" tab. */
    fun <T : Activity> fromMine(user: User, bell: Boolean, cls: Class<T>): T {
        val main = main(user)
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment }
        val bar = mine.view!!.findViewById<TitleBar>(R.id.mTitleBar)
        if (bell) ((bar.getChildAt(2) as ViewGroup).getChildAt(0)).performClick() else bar.getChildAt(0).performClick()
        return follow(main, cls)
    }

    /** The list of the message centre's online tab. */
    fun onlineMessages(center: MessageActivity): RecyclerView = center.supportFragmentManager.fragments
            .first { it is MessageFragment && it.arguments.getString("type") == "0" }.view!!.findViewById(R.id.mRv)

    /** The rows of a list once it has items, laid out. */
    fun rows(rv: RecyclerView, atLeast: Int = 1): List<View> {
        waitUntil("$atLeast rows") { rv.adapter!!.itemCount >= atLeast }
        val exactly = View.MeasureSpec.EXACTLY
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, exactly), View.MeasureSpec.makeMeasureSpec(8000, exactly))
        rv.layout(0, 0, 1000, 8000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }
}
