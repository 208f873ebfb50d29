package com.garnotia.sllawer.home

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.ListView
import com.allure.lbanners.LMBanners
import com.garnotia.sllawer.AppTest
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.activity.LawsCategoryActivity
import com.garnotia.sllawer.ui.TitleBar
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import standin.User

/** Keeps the result an activity had when it finished, which is the one Android hands back. */
@Implements(Activity::class)
class ResultAtFinish : ShadowActivity() {
    var result: Pair<Int, Intent?>? = null

    @Implementation
    override fun finish() {
        result = resultCode to resultIntent
        super.finish()
    }
}

/**
 * Helpers for the home, news and law screens' tests. They run in a Robolectric sandbox of their
 * own (the package named below holds no classes): in a sandbox shared with tests without the
 * shadow, activities could still be built with the plain one.
 */
@Config(shadows = [ResultAtFinish::class], instrumentedPackages = ["com.garnotia.sllawer.home.sandbox"])
abstract class HomeTest : AppTest() {

    /** The main screen of a logged-in account, with its home tab loaded. */
    override fun main(u: User, iden: String): MainActivity {
        val main = super.main(u, iden)
        waitUntil("home news") { rv(home(main)).adapter!!.itemCount > 0 }
        return main
    }

    /** The main screen of a new personal account, with its home tab loaded. */
    fun main(): MainActivity = main(account())

    fun home(main: MainActivity): View = main.homePageFragment!!.view!!

    fun lawTab(main: MainActivity) = main.findViewById<ViewGroup>(R.id.indicator).getChildAt(1).performClick()

    fun law(main: MainActivity): View = main.lawFragment!!.view!!

    fun rv(root: View): RecyclerView = root.findViewById(R.id.mRv)

    fun <T : View> laidOut(v: T): T {
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1000, 4000)
        return v
    }

    /** The texts the list shows once laid out. */
    fun rows(list: RecyclerView): String = texts(laidOut(list))

    /** Taps the list row that shows the text. */
    fun tapRow(list: RecyclerView, text: String) {
        laidOut(list)
        val row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains(text) }
        assertTrue("no row \"$text\" in:\n" + texts(list), row != null)
        row!!.performClick()
    }

    /** Taps the row of a ListView (the category picker) that shows the text. */
    fun tapItem(list: ListView, text: String) {
        val i = (0 until list.adapter.count).first { texts(list.adapter.getView(it, null, list)).contains(text) }
        list.performItemClick(list.adapter.getView(i, null, list), i, i.toLong())
    }

    /** Swipes the banner carousel to the page and taps it. */
    fun tapBanner(root: View, page: Int) {
        val pager = root.findViewById<LMBanners<*>>(R.id.mLbBanners).getChildAt(0) as ViewPager
        pager.setCurrentItem(page, false)
        laidOut(pager)
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }.performClick()
    }

    /** Types into the law tab's search box and presses the keyboard's search key. */
    fun search(main: MainActivity, keyword: String) {
        lawTab(main)
        val field = law(main).findViewById<EditText>(R.id.mEt)
        field.requestFocus()
        shadowOf(main).setCurrentFocus(field)
        field.setText(keyword)
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** Hands the caller the result that the activity it started finished with. */
    fun returnResult(caller: Activity, request: Intent, child: Activity) {
        assertTrue(child.isFinishing)
        val result = Shadow.extract<ResultAtFinish>(child).result!!
        shadowOf(caller).receiveResult(request, result.first, result.second)
    }

    fun back(bar: TitleBar) = bar.getChildAt(0).performClick()

    /** The laws tab, once loaded: back opens the category picker, 社会法 → 劳动与社会保障 filters it. */
    fun filterLabourLaws(main: MainActivity): RecyclerView {
        val list = rv(law(main))
        waitUntil("laws") { list.adapter!!.itemCount == 10 }
        back(law(main).findViewById(R.id.titleBar))
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val picker = launch(LawsCategoryActivity::class.java, request)
        val first = picker.findViewById<ListView>(R.id.mRvFirstClass)
        waitUntil("categories") { first.adapter?.count == 7 }
        tapItem(first, "社会法")
        tapItem(picker.findViewById(R.id.mRvSecondClass), "劳动与社会保障")
        returnResult(main, request, picker)
        waitUntil("filtered laws") { list.adapter!!.itemCount == 1 }
        return list
    }

    fun action(bar: TitleBar, i: Int = 0): View = (bar.getChildAt(2) as ViewGroup).getChildAt(i)

    fun title(bar: TitleBar): String = (bar.getChildAt(1) as android.widget.TextView).text.toString()

    /** The HTML text the WebView was given, once it arrives. */
    fun page(a: Activity): String {
        val web = a.findViewById<WebView>(R.id.mWebView)
        waitUntil("the page of ${a.javaClass.simpleName}") { shadowOf(web).lastLoadDataWithBaseURL != null }
        return shadowOf(web).lastLoadDataWithBaseURL.data
    }

    fun url(a: Activity): String? = shadowOf(a.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl
}
