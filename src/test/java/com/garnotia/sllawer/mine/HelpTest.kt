/*
 * Tests of the help centre opened from the mine tab: the article list for each role, the service
 * number, an article's web content, and a page that failed to load arriving with the next pull.
 */
package com.garnotia.sllawer.mine

import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.activity.HelpCenterActivity
import com.garnotia.sllawer.ui.activity.HelpDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Job L6: the help centre and its articles, which follow the role. */
class HelpTest : MineFlow() {

    /**
     * Returns the help screen and its list once at least one article has arrived; the lawyer flag
     * decides the role of the account.
     */
    private fun helpCentre(lawyer: Boolean): Pair<HelpCenterActivity, RecyclerView> {
        val mine = openMine(account(lawyer = lawyer))
        mine.click(R.id.mHelpCenter)
        val help = awaitStart(HelpCenterActivity::class.java)
        val list = help.findViewById<RecyclerView>(R.id.mRv)
        waitUntil("articles") { list.adapter!!.itemCount > 0 }
        return help to list
    }

    @Test
    fun helpArticleOpensFromTheHelpCentre() {
        val (help, list) = helpCentre(lawyer = false)
        // The personal role has four articles, all on the first page.
        assertEquals(4, list.adapter!!.itemCount)
        waitText(help.window.decorView, R.id.tvTel, "400-600-1848")
        val row = list.row(1)
        assertEquals("电话没有接通会扣费吗？", text(row, R.id.question))
        row.performClick()
        val detail = awaitStart(HelpDetailActivity::class.java)
        waitText(detail.window.decorView, R.id.tvQ, "电话没有接通会扣费吗？")
        val web = detail.findViewById<WebView>(R.id.mWebView)
        // The detail page loads the answer as HTML through loadDataWithBaseURL, which the WebView
        // shadow records.
        assertEquals(true, shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("只有律师接通后的通话才会计费"))
    }

    @Test
    fun lawyersSeeTheLawyerArticles() {
        val (_, list) = helpCentre(lawyer = true)
        assertEquals(listOf("律师认证需要多久审核？", "如何开启或关闭接单？", "金币有什么用？", "收入如何提现？"),
            (0 until list.adapter!!.itemCount).map { text(list.row(it), R.id.question) })
    }

    @Test
    fun aFailedPageOfArticlesComesWithTheNextPull() {
        loginAs(account())
        // pageSize is set before setup, so the first request asks for only 3 of the 4 articles.
        val help = Robolectric.buildActivity(HelpCenterActivity::class.java).apply { get().pageSize = 3 }.setup().get()
        val list = help.findViewById<RecyclerView>(R.id.mRv)
        waitUntil("page 1") { list.adapter!!.itemCount == 3 }
        pullAgainAfterAFailure(help.findViewById(R.id.mSrf), "problemList")
        // After the failed pull and the one that follows it, all four articles are shown.
        assertEquals(4, list.adapter!!.itemCount)
    }
}
