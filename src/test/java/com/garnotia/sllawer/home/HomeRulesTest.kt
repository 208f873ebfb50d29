/*
 * Checks the rules the home, news and law jobs rest on: the switch to the lawyer role, refused and
 * matchless searches, how long a chosen law category lasts, paging, recovery from a failed page,
 * and an expired session. Paging tests lower a screen's pageSize so that a few records span
 * several pages. Screens whose return matters are built as Robolectric controllers, so pause then
 * resume can stand for leaving and coming back; that return is where the lists restart at page
 * one.
 */
package com.garnotia.sllawer.home

import android.view.View
import android.widget.EditText
import android.widget.ListView
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.activity.LawSearchAnswerActivity
import com.garnotia.sllawer.ui.activity.LawsCategoryActivity
import com.garnotia.sllawer.ui.activity.LoginActivity
import com.garnotia.sllawer.ui.activity.NewsActivity
import com.garnotia.sllawer.ui.activity.NewsDetailActivity
import com.garnotia.sllawer.ui.activity.OnlineAskLActivity
import com.garnotia.sllawer.ui.activity.PlaceAskLActivity
import com.garnotia.sllawer.ui.activity.TelAskLActivity
import com.garnotia.sllawer.ui.fragment.LawFragment
import com.garnotia.sllawer.ui.fragment.NewsFragment
import com.garnotia.sllawer.utils.PreferencesUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The rules, branches and failures that the home, news and law jobs rest on. */
class HomeRulesTest : HomeTest() {

    @Test
    fun switchingToTheLawyerRoleReloadsHomeWithLawyerNewsAndScreens() {
        // The account is a lawyer's but logs in with iden "1", and the lawyers' article stays
        // absent until the role is switched.
        val main = main(account(lawyer = true), "1")
        val home = home(main)
        assertFalse(rows(rv(home)).contains("取保候审申请的办理要点"))

        // This button of the mine tab switches the role. Home then reloads on its own, so the test
        // waits for the lawyers' article to appear.
        main.mineFragment!!.view!!.findViewById<View>(R.id.mTvRegisterUserAction).performClick()
        waitUntil("lawyer news") { rows(rv(home)).contains("取保候审申请的办理要点") }
        for ((id, cls) in listOf(R.id.tvOnline to OnlineAskLActivity::class.java, R.id.tvTel to TelAskLActivity::class.java,
                R.id.tvPlace to PlaceAskLActivity::class.java)) {
            home.findViewById<View>(id).performClick()
            assertEquals(cls.name, startedIntent(main)!!.component!!.className)
        }
        tapBanner(home, 2)
        assertEquals(PlaceAskLActivity::class.java.name, startedIntent(main)!!.component!!.className)
    }

    @Test
    fun anEmptyKeywordIsRefusedAndASearchWithoutMatchShowsTheEmptyView() {
        val main = main()
        // Drains the intents started while main() loaded, so the assertNull below sees only what
        // the blank search started.
        while (startedIntent(main) != null) Unit
        search(main, "   ")
        assertEquals("您还未填写搜索信息呢！", toast())
        assertNull(startedIntent(main))

        val field = law(main).findViewById<EditText>(R.id.mEt)
        field.setText("合同")
        law(main).findViewById<View>(R.id.flClear).performClick()
        assertEquals("", field.text.toString())

        // A keyword that matches no law still opens the answer screen, which shows its empty view
        // over a list of zero rows.
        search(main, "无此条文")
        val answer = follow(main, LawSearchAnswerActivity::class.java)
        waitUntil("the empty view") { answer.findViewById<View>(R.id.llEmpty).visibility == View.VISIBLE }
        assertEquals(0, rv(answer.window.decorView).adapter!!.itemCount)
    }

    @Test
    fun theChosenCategoryStaysOnBackAndNarrowsTheSearchUntilAllClearsIt() {
        val main = main()
        val list = filterLabourLaws(main)
        val bar = law(main).findViewById<TitleBar>(R.id.titleBar)

        // opened again, the picker shows the chosen category; leaving it with back keeps it
        back(bar)
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val picker = launch(LawsCategoryActivity::class.java, request)
        val second = picker.findViewById<ListView>(R.id.mRvSecondClass)
        waitUntil("subclasses") { second.adapter != null }
        assertEquals("劳动与社会保障", texts(second.adapter.getView(0, null, second)).trim())
        picker.onBackPressed()
        // returnResult hands main the result the picker had when it finished, read through the
        // ResultAtFinish shadow.
        returnResult(main, request, picker)

        // Unfiltered, this keyword yields at least eight laws (see the paging test below). Here
        // only the labour law comes back, because the chosen category still applies.
        search(main, "中华人民共和国")
        val answer = follow(main, LawSearchAnswerActivity::class.java)
        waitUntil("search results") { rv(answer.window.decorView).adapter!!.itemCount > 0 }
        assertTrue(rows(rv(answer.window.decorView)).startsWith("中华人民共和国劳动合同法\n"))
        assertEquals(1, rv(answer.window.decorView).adapter!!.itemCount)

        // The title bar's first action clears the category, and the list returns to the ten laws
        // of the unfiltered first page.
        action(bar).performClick()
        waitUntil("all laws") { list.adapter!!.itemCount == 10 }
    }

    @Test
    fun newsPagesUntilAShortPageAndRefreshStartsAgain() {
        val main = main()
        home(main).findViewById<View>(R.id.tvNews).performClick()
        val news = follow(main, NewsActivity::class.java)
        val fragment = news.mFragments!![0] as NewsFragment
        val list = rv(fragment.view!!)
        val srf = fragment.view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)
        waitUntil("first page") { list.adapter!!.itemCount == 2 }
        // After settle, the first page of two rows has ended paging, so autoLoadMore is refused.
        settle()
        assertFalse("a short page ends paging", srf.autoLoadMore())

        // the stand-in holds two cases of this kind: pages of one show the paging
        fragment.pageSize = 1
        // With pages of one, page 1 shows one row and page 2 a second. Page 3 comes back empty and
        // ends paging with the count still at 2, and a refresh restarts at one row with paging
        // open again.
        srf.autoRefresh()
        waitUntil("page 1") { list.adapter!!.itemCount == 1 }
        assertTrue(srf.autoLoadMore())
        waitUntil("page 2") { list.adapter!!.itemCount == 2 }
        assertTrue(srf.autoLoadMore())
        waitUntil("the empty page 3") { !loading(srf) }
        assertFalse(srf.autoLoadMore())
        assertEquals(2, list.adapter!!.itemCount)
        srf.autoRefresh()
        waitUntil("page 1 again") { list.adapter!!.itemCount == 1 }
        assertTrue(srf.autoLoadMore())
    }

    @Test
    fun searchResultsPageOnAndAFailedPageComesWithTheNextPull() {
        val main = main()
        search(main, "中华人民共和国")
        // pageSize is set before setup, so it holds from the screen's first request.
        val answer = Robolectric.buildActivity(LawSearchAnswerActivity::class.java, startedIntent(main))
                .apply { get().pageSize = 4 }.setup().get()
        val list = rv(answer.window.decorView)
        val srf = answer.findViewById<SmartRefreshLayout>(R.id.mSrf)
        waitUntil("page 1") { list.adapter!!.itemCount == 4 }
        // The second page fails once and comes with the next pull, so the list ends with 4 + 4 = 8
        // rows and is no longer loading.
        pullAgainAfterAFailure(srf, "lawsList")
        assertFalse(loading(srf))
        assertEquals(8, list.adapter!!.itemCount)
    }

    @Test
    fun aFailedNewsPageIsAskedForAgainAndAReturnStartsAtPageOne() {
        val main = main()
        home(main).findViewById<View>(R.id.tvNews).performClick()
        val news = Robolectric.buildActivity(NewsActivity::class.java, startedIntent(main)).setup()
        val fragment = news.get().mFragments!![0] as NewsFragment
        fun titles() = fragment.mData!!.map { it.case_title }
        waitUntil("first page") { titles().size == 2 }
        settle()
        val both = titles()
        // With pages of one, page 1 holds one title, and page 2 fails once and then comes with the
        // next pull. Together they match the two titles of the earlier page of two.
        pageOfOneAgainAfterAFailure(refresh(fragment), "personal_case_list", { titles().size == 1 }) { fragment.pageSize = 1 }
        assertEquals(both, titles())
        // Leaving and returning reloads from page one, which holds only the first title.
        news.pause().resume()
        waitUntil("page 1 again") { titles().size == 1 }
        assertEquals(both.take(1), titles())
    }

    @Test
    fun aFailedPageOfLawsKeepsTheRowsAndAReturnStartsAtPageOne() {
        loginAs(account())
        // MainActivity is built here as a controller rather than through main(), so that it can be
        // paused and resumed.
        val mc = Robolectric.buildActivity(MainActivity::class.java).setup()
        val law = mc.get().lawFragment as LawFragment
        fun titles() = law.mData!!.map { it.law_title }
        waitUntil("laws") { titles().size == 10 }
        settle()
        val first = titles().take(2)
        pageOfOneAgainAfterAFailure(refresh(law), "lawsList", { titles().size == 1 }) { law.pageSize = 1 }
        assertEquals(first, titles())
        mc.pause().resume()
        waitUntil("page 1 again") { titles().size == 1 }
        assertEquals(first.take(1), titles())
    }



    @Test
    fun anExpiredSessionIsShownAndLeadsToTheLogin() {
        val main = main()
        // Removing this token's session on the server makes the article's request fail as expired.
        server.store.sessions.remove(PreferencesUtils.getString(app, "token"))
        tapRow(rv(home(main)), "婚前个人出资购房")
        val article = follow(main, NewsDetailActivity::class.java)
        waitUntil("the failure") { toast() == "登录已失效，请重新登录" }
        // No page reaches the WebView, the stored token is emptied, and the login screen is
        // started on the application.
        assertNull(shadowOf(article.findViewById<android.webkit.WebView>(R.id.mWebView)).lastLoadDataWithBaseURL)
        assertEquals("", PreferencesUtils.getString(app, "token"))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
