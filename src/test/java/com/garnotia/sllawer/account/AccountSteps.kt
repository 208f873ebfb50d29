package com.garnotia.sllawer.account

import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.garnotia.sllawer.AppTest
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.activity.RegisterCatelogActivity
import com.garnotia.sllawer.ui.fragment.MineFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import standin.User

/** Steps through the app's screens that the account and invoice tests share. */
abstract class AccountSteps : AppTest() {

    /** The main screen of the account, logged in, on its "我的" tab. */
    fun mineOf(u: User): Pair<MainActivity, View> {
        loginAs(u)
        val main = launch(MainActivity::class.java)
        main.findViewById<ViewGroup>(R.id.indicator).getChildAt(3).performClick()
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment }.view!!
        waitUntil("the balance on 我的") { text(mine, R.id.tvBalance).startsWith("余额") }
        return main to mine
    }

    /** The page of a tabbed screen that a fragment of the class [cls] shows. */
    fun tab(a: FragmentActivity, cls: Class<*>): View =
        a.supportFragmentManager.fragments.first { cls.isInstance(it) }.view!!

    fun click(root: View, id: Int) = assertTrue(root.findViewById<View>(id).performClick())

    fun click(a: Activity, id: Int) = click(a.window.decorView, id)

    fun type(a: Activity, id: Int, value: String) = a.findViewById<EditText>(id).setText(value)

    /** The title bar's action (icon or text) of the screen. */
    fun titleAction(a: Activity): View = views(a.window.decorView).first { it.tag is TitleBar.Action }

    /** Lays the screen out, so that list rows exist as views. */
    fun layout(a: Activity) {
        val root = a.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
    }

    /** The list under [root], once it has rows, laid out. */
    fun waitRows(a: Activity, root: View, rvId: Int = R.id.mRv): RecyclerView {
        val rv = root.findViewById<RecyclerView>(rvId)
        waitUntil("rows in the list") { rv.adapter!!.itemCount > 0 }
        layout(a)
        return rv
    }

    fun views(root: View): List<View> =
        listOf(root) + if (root is ViewGroup) (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else emptyList()

    /** Clicks the visible text, or the nearest parent of it that takes clicks. */
    fun clickText(root: View, text: String) {
        var v: View? = views(root).first { it is TextView && it.text.toString() == text && it.isShown }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        assertTrue("nothing takes a click on $text", v!!.performClick())
    }

    /** Picks three practice subclasses in the category screen that [from] started, and hands them back. */
    fun pickClasses(from: Activity, vararg names: String) {
        val intent = startedIntent(from)!!
        assertEquals(RegisterCatelogActivity::class.java.name, intent.component!!.className)
        val picker = launch(RegisterCatelogActivity::class.java, intent)
        val first = picker.findViewById<RecyclerView>(R.id.mRvFirstClass)
        waitUntil("the categories") { first.adapter!!.itemCount > 0 }
        for (name in names) {
            // the category holding the subclass, then the subclass
            layout(picker)
            for (row in (0 until first.childCount).map { first.getChildAt(it) }) {
                row.performClick()
                layout(picker)
                if (texts(picker.findViewById(R.id.mRvSecondClass)).lines().contains(name)) break
            }
            clickText(picker.findViewById(R.id.mRvSecondClass), name)
        }
        titleAction(picker).performClick()
        assertTrue(picker.isFinishing)
        shadowOf(from).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** A telephone consultation of the user with the lawyer, placed as the app places it. */
    fun phoneCall(user: User, lawyer: User) {
        lawyer.telephone_con_status = "1"
        loginAs(user)
        var done = false
        HttpHelper.getInstance().postBreatheOut(lawyer.id, "1", user.phone, object : ModuleBaseHttpRequestCallback<StringResponse>() {
            override fun onLogicSuccess(t: StringResponse?) {
                done = true
            }
        })
        waitUntil("the call") { done }
    }

    /** The records of a stand-in server list whose type the server keeps to its own package, and their fields. */
    fun records(list: List<*>): List<Any> = list.map { it!! }

    operator fun Any.get(field: String): Any? = javaClass.getDeclaredField(field).also { it.isAccessible = true }.get(this)

    /** A valid 18-character resident ID number from its first 17 digits. */
    fun idNumber(first17: String): String {
        val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        val sum = first17.indices.sumOf { (first17[it] - '0') * weights[it] }
        return first17 + "10X98765432"[sum % 11]
    }
}
