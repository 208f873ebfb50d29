/*
 * Drives the home, news, law and explanation screens as a user would, one test per job, from the
 * main screen of a new personal account to the screen, rows or page where that job ends. Each test
 * starts with main(), which waits until the home list has rows, so later steps read the home tab
 * without another wait. A tap that opens a screen is checked through the intent the main screen
 * started, or by passing the starting activity and the expected class to follow.
 */
package com.garnotia.sllawer.home

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.activity.BriefActivity
import com.garnotia.sllawer.ui.activity.JudgmentSearchActivity
import com.garnotia.sllawer.ui.activity.LawDetailActivity
import com.garnotia.sllawer.ui.activity.LawSearchAnswerActivity
import com.garnotia.sllawer.ui.activity.NewsActivity
import com.garnotia.sllawer.ui.activity.NewsDetailActivity
import com.garnotia.sllawer.ui.activity.OnlineAskPActivity
import com.garnotia.sllawer.ui.activity.PlaceAskPActivity
import com.garnotia.sllawer.ui.activity.TelAskPActivity
import com.garnotia.sllawer.ui.activity.WebActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The home, news, laws and explanation jobs, each from the main screen to its result. */
class HomeJobsTest : HomeTest() {

    @Test
    fun b1HomeShowsBannersAndNewsAndOpensItsEntries() {
        val main = main()
        val home = home(main)
        val news = rows(rv(home))
        // A personal account sees the general news but not the lawyers' article. HomeRulesTest
        // shows that article appearing after the switch to the lawyer role.
        assertTrue(news, news.contains("醉酒驾驶机动车的刑事责任"))
        assertFalse(news, news.contains("取保候审申请的办理要点")) // a lawyers' article

        // Banner pages count from 0. Page 1 starts the personal telephone consultation screen, and
        // page 3 opens a web page in WebActivity.
        tapBanner(home, 1)
        assertEquals(TelAskPActivity::class.java.name, startedIntent(main)!!.component!!.className)
        tapBanner(home, 3)
        assertEquals("https://flk.npc.gov.cn/", url(follow(main, WebActivity::class.java)))

        // Each shortcut is clicked and its started intent checked before the next click, so every
        // id is paired with the personal screen it opens.
        for ((id, cls) in listOf(R.id.tvOnline to OnlineAskPActivity::class.java, R.id.tvTel to TelAskPActivity::class.java,
                R.id.tvPlace to PlaceAskPActivity::class.java, R.id.tvNews to NewsActivity::class.java,
                R.id.tvJudgment to JudgmentSearchActivity::class.java)) {
            home.findViewById<View>(id).performClick()
            assertEquals(cls.name, startedIntent(main)!!.component!!.className)
        }
    }

    @Test
    fun b2NewsByCategoryWithPullToRefresh() {
        val main = main()
        home(main).findViewById<View>(R.id.tvNews).performClick()
        val news = follow(main, NewsActivity::class.java)
        val first = news.mFragments!![0].view!!
        // Category lists load asynchronously, so the rows are read only once the first category
        // shows both of its articles.
        waitUntil("first category") { rv(first).adapter!!.itemCount == 2 }
        val shown = rows(rv(first))
        assertTrue(shown, shown.contains("婚前个人出资购房，离婚时如何分割") && shown.contains("离婚后子女抚养费能否要求增加"))

        // rb2 selects pager item 2, the third category, whose fragment is then read from
        // mFragments[2].
        news.findViewById<View>(R.id.rb2).performClick()
        assertEquals(2, news.findViewById<ViewPager>(R.id.mVp).currentItem)
        val third = news.mFragments!![2].view!!
        waitUntil("third category") { rv(third).adapter!!.itemCount > 0 }
        assertEquals("电动自行车与轿车相撞，责任如何划分", rows(rv(third)).lines()[0])

        // A pull refresh reloads the third category, and the wait passes only when the list then
        // holds exactly one row.
        third.findViewById<SmartRefreshLayout>(R.id.mSrf).autoRefresh()
        waitUntil("refresh") { rv(third).adapter!!.itemCount == 1 }
    }

    @Test
    fun b3ReadANewsArticleAndItsRelatedOne() {
        val main = main()
        tapRow(rv(home(main)), "婚前个人出资购房")
        val article = follow(main, NewsDetailActivity::class.java)
        assertTrue(page(article).contains("不因婚姻关系的延续而转化为夫妻共同财产"))
        assertEquals("婚前个人出资购房，离婚时如何分割", text(article.window.decorView, R.id.tvTitle))
        // The related-news block is visible because this article has a related one, which is
        // tapped next from the same window.
        assertEquals(View.VISIBLE, article.findViewById<View>(R.id.mllOthers).visibility)

        tapRow(rv(article.window.decorView), "离婚后子女抚养费能否要求增加")
        val related = follow(article, NewsDetailActivity::class.java)
        assertTrue(page(related).contains("判令每月增至一千六百元"))
    }

    @Test
    fun b4BrowseLaws() {
        val main = main()
        lawTab(main)
        val list = rv(law(main))
        // The law list's first page holds ten laws. A row's texts are read as lines, so a law's
        // title line is followed by its department line.
        waitUntil("laws") { list.adapter!!.itemCount == 10 }
        val shown = rows(list)
        assertTrue(shown, shown.contains("中华人民共和国民法典\n发布部门: 全国人民代表大会\n"))
        assertTrue(shown, shown.contains("发布时间: 2020/05/28"))
    }

    @Test
    fun b5FilterLawsByCategory() {
        val list = filterLabourLaws(main())
        assertTrue(rows(list).startsWith("中华人民共和国劳动合同法\n"))
    }

    @Test
    fun b6SearchLawsByKeyword() {
        val main = main()
        search(main, " 个人信息 ")
        val answer = follow(main, LawSearchAnswerActivity::class.java)
        waitUntil("search results") { rv(answer.window.decorView).adapter!!.itemCount > 0 }
        assertTrue(rows(rv(answer.window.decorView)).startsWith("中华人民共和国个人信息保护法\n"))
    }

    @Test
    fun b7ReadALaw() {
        val main = main()
        val list = rv(law(main))
        waitUntil("laws") { list.adapter!!.itemCount > 0 }
        tapRow(list, "中华人民共和国民法典")
        val detail = follow(main, LawDetailActivity::class.java)
        assertTrue(page(detail).contains("第一条 为了保护民事主体的合法权益"))
        // The detail screen labels its fields differently from the list row (公布 rather than 发布)
        // and adds the date in force and the category.
        val shown = texts(detail.window.decorView)
        for (s in listOf("中华人民共和国民法典", "公布部门：全国人民代表大会", "公布日期：2020/05/28", "实施日期：2021/01/01", "门类：民法典")) {
            assertTrue(shown, shown.contains(s))
        }
    }

    @Test
    fun b8SearchCourtJudgments() {
        val main = main()
        home(main).findViewById<View>(R.id.tvJudgment).performClick()
        val search = follow(main, JudgmentSearchActivity::class.java)
        assertEquals("http://wenshu.court.gov.cn/", url(search))
        // the site's own search form submits the query the user typed: it stays in this WebView
        val web = search.findViewById<android.webkit.WebView>(R.id.mWebView)
        val query = "http://wenshu.court.gov.cn/website/wenshu/181217BMTKHNT2W0/index.html?s21=%E5%8A%B3%E5%8A%A8%E5%90%88%E5%90%8C"
        // A true return from shouldOverrideUrlLoading means the screen's own client takes the
        // query URL. The next assertion shows it loaded in the same WebView rather than in a new
        // screen.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, query))
        assertEquals(query, url(search))
    }

    @Test
    fun b9ReadAnExplanationPage() {
        val main = main()
        home(main).findViewById<View>(R.id.tvTel).performClick()
        val tel = follow(main, TelAskPActivity::class.java)
        // The first action of the telephone screen's title bar opens BriefActivity, whose page is
        // an HTML string handed to its WebView.
        action(tel.findViewById(R.id.title_bar)).performClick()
        val brief = follow(tel, BriefActivity::class.java)
        assertEquals("电话咨询简介", title(brief.findViewById(R.id.title_bar)))
        assertTrue(page(brief).startsWith("<h3>电话咨询简介</h3><p>选择咨询类别后"))
    }
}
