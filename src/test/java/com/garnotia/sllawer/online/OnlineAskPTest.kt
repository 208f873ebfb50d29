/*
 * Runs the asking user's side of online consultation. Questions and lawyer replies are created on
 * the test server. The online screen, the list of my questions, the question detail and the
 * message centre are then driven as a user would drive them, and checked against the server. myAsk
 * and detail walk from the online home to my list and then to its first row, which is the newest
 * question. Adoption goes through a confirmation dialog, and a lawyer's gold shows whether the
 * adoption reached the server.
 */
package com.garnotia.sllawer.online

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.allure.lbanners.LMBanners
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.activity.LawCategoryActivity
import com.garnotia.sllawer.ui.activity.MessageActivity
import com.garnotia.sllawer.ui.activity.MyAskPActivity
import com.garnotia.sllawer.ui.activity.OnlineAskPActivity
import com.garnotia.sllawer.ui.activity.OnlineAskPDetailActivity
import com.garnotia.sllawer.ui.activity.OnlineAskPDetailMessageActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Online consultation as a personal user (jobs C1 to C7). */
class OnlineAskPTest : OnlineTest() {

    private fun myAsk(online: OnlineAskPActivity): MyAskPActivity {
        // Opens my list through its entry on the online screen; follow then takes the activity
        // that this click started.
        online.findViewById<View>(R.id.mRlMyAsk).performClick()
        return follow(online, MyAskPActivity::class.java)
    }

    /** The detail of the first question in my list. */
    private fun detail(user: standin.User): OnlineAskPDetailActivity {
        val list = myAsk(openOnline(user, OnlineAskPActivity::class.java))
        // Row 0 is the newest question, so callers post their question right before calling this.
        rows(list.findViewById(R.id.mRv))[0].performClick()
        return follow(list, OnlineAskPDetailActivity::class.java)
    }

    @Test
    fun c1PostsAQuestionWithItsCategory() {
        val me = account()
        val ask = openOnline(me, OnlineAskPActivity::class.java)
        val banners = ask.findViewById<LMBanners<*>>(R.id.mLbBanners)
        // The banner pager is polled until its adapter holds one page.
        waitUntil("banners") { (banners.getChildAt(0) as ViewPager).adapter?.count == 1 }

        ask.findViewById<EditText>(R.id.mEtQuestion).setText("公司拖欠工资三个月怎么办")
        ask.findViewById<View>(R.id.mRlChooseClass).performClick()
        // The category screen is launched with the pending for-result intent, so receiveResult
        // below can hand its result back to the asking screen.
        val pick = shadowOf(ask).nextStartedActivityForResult
        val category = launch(LawCategoryActivity::class.java, pick.intent)
        val first = category.findViewById<ListView>(R.id.mRvFirstClass)
        waitUntil("categories") { first.adapter != null }
        // Picks position 1 of the first level, then position 0 of its second level. The label
        // check and the stored level_id "201" pin which category that is.
        first.performItemClick(null, 1, 1)
        category.findViewById<ListView>(R.id.mRvSecondClass).performItemClick(null, 0, 0)
        shadowOf(ask).receiveResult(pick.intent, shadowOf(category).resultCode, shadowOf(category).resultIntent)
        assertEquals("劳动合同", ask.findViewById<TextView>(R.id.mTvChooseClass).text.toString())

        ask.findViewById<View>(R.id.mTvSubmit).performClick()
        // The screen finishes on success and opens my list, which shows the new question with no
        // reply yet.
        waitUntil("the question sent") { ask.isFinishing }
        assertEquals("提交成功", toast())
        val mine = follow(ask, MyAskPActivity::class.java)
        val row = rows(mine.findViewById(R.id.mRv))[0]
        assertTrue(texts(row).contains("公司拖欠工资三个月怎么办"))
        assertTrue(texts(row).contains("暂无律师回复"))
        val stored = serverRequest(me, "personal_consulting").getJSONArray("data").getJSONObject(0)
        assertEquals("201", stored.getString("level_id"))
    }

    @Test
    fun anEmptyQuestionIsRefusedAndNothingIsSent() {
        val me = account()
        val ask = openOnline(me, OnlineAskPActivity::class.java)
        // A whitespace-only question counts as empty: the hint toast shows, the screen stays open
        // and the server holds no question.
        ask.findViewById<EditText>(R.id.mEtQuestion).setText("   ")
        ask.findViewById<View>(R.id.mTvSubmit).performClick()
        idle()
        assertEquals("请输入您要咨询的问题", toast())
        assertTrue(!ask.isFinishing)
        assertEquals(0, serverRequest(me, "personal_consulting").getJSONArray("data").size)
    }

    @Test
    fun c2ListsMyQuestionsWithTheFirstReplyAndTheUnreadCount() {
        val me = account()
        val lawyer = account(lawyer = true)
        reply(lawyer, ask(me, "房东不退押金"), "可以向法院起诉要求返还")
        ask(me, "邻居噪音扰民")
        // Kept as a controller so the online screen can be resumed after the detail has been read.
        val back = online(me, OnlineAskPActivity::class.java)
        val online = back.get()
        // One question has one reply, so the unread badge shows 1.
        waitText(online.window.decorView, R.id.mTvUnRead, "1")

        val list = myAsk(online)
        // The list is newest first: the unanswered question is row 0 and the answered one is row
        // 1.
        val rows = rows(list.findViewById(R.id.mRv), 2)
        assertTrue(texts(rows[0]), texts(rows[0]).contains("邻居噪音扰民") && texts(rows[0]).contains("暂无律师回复"))
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.ivRedDot).visibility)
        val answered = texts(rows[1])
        assertTrue(answered, answered.contains("房东不退押金") && answered.contains("可以向法院起诉要求返还") && answered.contains("未采纳"))
        // Only the question with an unread reply shows the red dot.
        assertEquals(View.VISIBLE, rows[1].findViewById<View>(R.id.ivRedDot).visibility)

        // reading the replies clears the unread count that the online screen shows on return
        rows[1].performClick()
        follow(list, OnlineAskPDetailActivity::class.java)
        back.pause().resume()
        waitUntil("unread hidden") { online.findViewById<View>(R.id.mTvUnRead).visibility == View.GONE }
    }

    @Test
    fun myQuestionsLoadAFailedPageWithTheNextPullAndPageAgainAfterARefresh() {
        val me = account()
        for (q in listOf("工资", "押金", "噪音")) ask(me, "${q}问题")
        loginAs(me)
        // pageSize is set on the activity before setup, so the first load already uses pages of
        // two.
        val mine = Robolectric.buildActivity(MyAskPActivity::class.java).apply { get().pageSize = 2 }.setup().get()
        val rv = mine.findViewById<RecyclerView>(R.id.mRv)
        val srf = mine.findViewById<SmartRefreshLayout>(R.id.mSrf)
        waitUntil("page 1") { rv.adapter!!.itemCount == 2 }
        pullAgainAfterAFailure(srf, "personal_consulting")
        // Three questions in pages of two mean that the second page held the one remaining
        // question.
        assertEquals(3, rv.adapter!!.itemCount)
        // the short page ended paging; a refresh starts it again
        assertFalse(srf.autoLoadMore())
        srf.autoRefresh()
        waitUntil("page 1 again") { rv.adapter!!.itemCount == 2 }
        // autoLoadMore returns true again only because the refresh reopened paging.
        assertTrue(srf.autoLoadMore())
    }


    @Test
    fun c3ShowsTheRepliesToMyQuestion() {
        val me = account()
        val q = ask(me, "离婚后孩子抚养权归谁")
        reply(account(lawyer = true), q, "一般综合考虑子女利益")
        reply(account(lawyer = true), q, "两周岁以下一般随母亲")
        val detail = detail(me)
        assertTrue(texts(detail.findViewById(R.id.askCon)).contains("离婚后孩子抚养权归谁"))
        // Both replies must appear in the joined text of the rows, in either order.
        val shown = rows(detail.findViewById(R.id.mRv), 2).joinToString { texts(it) }
        assertTrue(shown, shown.contains("一般综合考虑子女利益") && shown.contains("两周岁以下一般随母亲"))
    }

    @Test
    fun c4AdoptingAReplyMarksItAndRewardsTheLawyer() {
        val me = account()
        val lawyer = account(lawyer = true)
        val q = ask(me, "借款不还怎么起诉")
        reply(account(lawyer = true), q, "可以申请支付令")
        reply(lawyer, q, "先准备借条和转账记录")
        val rv = detail(me).findViewById<RecyclerView>(R.id.mRv)
        // Row 0 must be the later reply, the one from lawyer, because only that lawyer's gold is
        // checked.
        rows(rv, 2)[0].findViewById<View>(R.id.tvAccept).performClick()
        confirm()
        waitUntil("adopted") { texts(rows(rv)[0]).contains("已采纳") }
        assertEquals(10, lawyer.gold)
        // the other reply offers no adoption any more
        val shown = ShadowDialog.getShownDialogs().size
        rows(rv)[1].findViewById<View>(R.id.tvAccept).performClick()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun onlyOneReplyPerQuestionIsAdopted() {
        val me = account()
        val first = account(lawyer = true)
        val second = account(lawyer = true)
        val q = ask(me, "租房合同到期房东不续租")
        reply(first, q, "合同到期房东有权收回")
        reply(second, q, "可协商优先承租权")
        val rv = detail(me).findViewById<RecyclerView>(R.id.mRv)
        // Waits until both replies are shown before the server-side adoption, so the screen still
        // offers adoption.
        rows(rv, 2)

        // adopted meanwhile on another device: the server refuses the second adoption with its message
        val replies = serverRequest(me, "personal_consulting_detail", "online_id" to q).getJSONObject("data").getJSONArray("reoly")
        // Index 1 of the server's reply array is the reply from first, as the gold checks below
        // confirm.
        serverRequest(me, "useReply", "online_id" to q, "reply_id" to replies.getJSONObject(1).getString("id"))
        rows(rv)[0].findViewById<View>(R.id.tvAccept).performClick()
        confirm()
        waitUntil("the refusal") { toast() == "该问题已采纳过回复" }
        // After the refusal, the tapped reply stays unadopted and second earns nothing.
        assertTrue(texts(rows(rv)[0]).contains("未采纳"))
        assertEquals(0, second.gold)
        assertEquals(10, first.gold)

        // once loaded with an adopted reply, the screen offers no adoption
        val again = detail(me).findViewById<RecyclerView>(R.id.mRv)
        rows(again, 2)
        // After the reload, the adopted reply is listed in row 0.
        waitUntil("adopted first") { texts(rows(again)[0]).contains("已采纳") }
        val shown = ShadowDialog.getShownDialogs().size
        rows(again)[1].findViewById<View>(R.id.tvAccept).performClick()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun c5ReportingAReplyMarksIt() {
        val me = account()
        reply(account(lawyer = true), ask(me, "网购假货如何维权"), "加我微信详谈")
        val detail = detail(me)
        val rv = detail.findViewById<RecyclerView>(R.id.mRv)
        rows(rv)[0].findViewById<View>(R.id.tvReport).performClick()
        confirm()
        waitUntil("reported") { texts(rows(rv)[0]).contains("已举报") }
        // The inner request finds the id of the asker's first listed question; that question's
        // detail must store is_report "1" on the reply.
        val stored = serverRequest(me, "personal_consulting_detail", "online_id" to serverRequest(me, "personal_consulting")
                .getJSONArray("data").getJSONObject(0).getString("id"))
        assertEquals("1", stored.getJSONObject("data").getJSONArray("reoly").getJSONObject(0).getString("is_report"))
    }

    @Test
    fun c6OpensTheOnlineReplyMessage() {
        val me = account()
        val lawyer = account(lawyer = true)
        reply(lawyer, ask(me, "交通事故对方全责不赔"), "可以起诉对方及保险公司")
        val center = fromMine(me, true, MessageActivity::class.java)
        // The newest message on the online tab names the answered question.
        val row = rows(onlineMessages(center))[0]
        assertTrue(texts(row).contains("交通事故对方全责不赔"))
        row.performClick()
        val msg = follow(center, OnlineAskPDetailMessageActivity::class.java)
        val card = rows(msg.findViewById(R.id.mRv))[0]
        assertTrue(texts(card).contains("可以起诉对方及保险公司"))
        // Adoption also works from the message card and gives the lawyer the same 10 gold.
        card.findViewById<View>(R.id.tvAccept).performClick()
        confirm()
        waitUntil("adopted") { texts(rows(msg.findViewById(R.id.mRv))[0]).contains("已采纳") }
        assertEquals(10, lawyer.gold)
    }

    @Test
    fun c7AsksAgainFromTheDetailScreen() {
        val me = account()
        ask(me, "工伤认定流程")
        val detail = detail(me)
        detail.findViewById<View>(R.id.mTvAgain).performClick()
        // Asking again finishes the detail screen and starts the online question screen.
        assertTrue(detail.isFinishing)
        follow(detail, OnlineAskPActivity::class.java)
    }
}
