/*
 * Runs the lawyer's side of online consultation against the test server. Questions and replies are
 * created through serverRequest helpers, and then the screens are opened the way a user reaches
 * them and checked against what the server holds. boardAt opens the question board or the
 * reply-history board from the online home and keeps its controller, so a test can pause and
 * resume it to force a reload. adopt plays the asker accepting one lawyer's reply, which closes
 * the question and, as the tests assert, earns that lawyer 10 gold.
 */
package com.garnotia.sllawer.online

import android.view.View
import android.widget.EditText
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.BaseViewPager
import com.garnotia.sllawer.ui.activity.LawyerReplyActivity
import com.garnotia.sllawer.ui.activity.MessageActivity
import com.garnotia.sllawer.ui.activity.MessageDetailActivity
import com.garnotia.sllawer.ui.activity.OnLineAskLNextCallBackActivity
import com.garnotia.sllawer.ui.activity.OnlineAskLActivity
import com.garnotia.sllawer.ui.activity.SettingActivity
import com.garnotia.sllawer.ui.fragment.OnlineAskLQuesFragment
import com.garnotia.sllawer.ui.fragment.OnlineAskLReplayFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import android.support.v7.widget.RecyclerView
import com.suke.widget.SwitchButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.android.controller.ActivityController
import standin.User

/** Online consultation as a lawyer (jobs D1 to D6). */
class OnlineAskLTest : OnlineTest() {

    /** The question list or the reply history, from the online home's entry. */
    private fun boardAt(lawyer: User, history: Boolean): ActivityController<OnLineAskLNextCallBackActivity> {
        val home = openOnline(lawyer, OnlineAskLActivity::class.java)
        // The entry that is clicked decides the board's starting tab: history opens on tab 1 and
        // questions on tab 0, as d4 and the message tests assert.
        home.findViewById<View>(if (history) R.id.rlHistory else R.id.rlQuestion).performClick()
        return open(home, OnLineAskLNextCallBackActivity::class.java)
    }

    /**
     * Drops the controller for tests that never need to return to the board.
     */
    private fun board(lawyer: User, history: Boolean) = boardAt(lawyer, history).get()

    /**
     * first throws when no such fragment is attached, so call this only after the board has been
     * set up.
     */
    private fun questions(board: OnLineAskLNextCallBackActivity) =
            board.supportFragmentManager.fragments.first { it is OnlineAskLQuesFragment } as OnlineAskLQuesFragment

    /** Adopts the lawyer's reply to the question as its asker. */
    private fun adopt(asker: User, q: String, lawyer: User) {
        // The detail is read as the asker; "reoly" is the key under which the server returns the
        // reply array.
        val replies = serverRequest(asker, "personal_consulting_detail", "online_id" to q).getJSONObject("data").getJSONArray("reoly")
        // first fails the test when this lawyer has no reply on the question, so reply must run
        // before adopt.
        val mine = replies.map { it as com.alibaba.fastjson.JSONObject }.first { it.getIntValue("user_lawyer_id") == lawyer.id }
        // Any code other than 200 fails the test here, not in a later step.
        assertEquals(200, serverRequest(asker, "useReply", "online_id" to q, "reply_id" to mine.getString("id")).getIntValue("code"))
    }

    @Test
    fun d1ShowsTheOnlineHomeWithStatusGoldAndOpenQuestions() {
        val lawyer = account(lawyer = true)
        val asker = account()
        val q = ask(asker, "合同违约金过高能否调整")
        reply(lawyer, q, "可请求法院适当减少")
        adopt(asker, q, lawyer)
        // The unreplied count is read from the server's lawyer_banner response, so the expected
        // text matches whatever questions are open.
        val open = serverRequest(lawyer, "lawyer_banner").getJSONObject("data").getString("conunt")
        val home = openOnline(lawyer, OnlineAskLActivity::class.java)
        shows(home, "金币:10")
        assertTrue(texts(home.window.decorView).contains("认证状态:待审核"))
        assertTrue(texts(home.window.decorView).contains("未回复:$open"))
    }

    @Test
    fun d2BrowsesTheQuestionsUsersPostedPageByPage() {
        val asker = account()
        val oldest = "第1个问题" + asker.id
        ask(asker, oldest)
        // There are 21 questions and a page size of 20. Page one holds numbers 21 down to 2,
        // newest first, so number 1 can only arrive with the second page.
        for (i in 2..21) ask(asker, "第${i}个问题" + asker.id)
        val list = questions(board(account(lawyer = true), false))
        val top = rows(list.view!!.findViewById(R.id.mRv))[0]
        assertTrue(texts(top), texts(top).contains("第21个问题" + asker.id))
        assertEquals("回复", text(top, R.id.mTvReplay))
        assertEquals(20, list.mData!!.size)
        list.view!!.findViewById<SmartRefreshLayout>(R.id.mSrf).autoLoadMore()
        waitUntil("the next page") { list.mData!!.any { it.con_desc == oldest } }
    }


    @Test
    fun d2_d4_aFailedPageOfEitherListIsAskedForAgain() {
        val lawyer = account(lawyer = true)
        val asker = account()
        val questions = (1..3).map { ask(asker, "第${it}问" + asker.id) }
        for ((i, q) in questions.withIndex()) reply(lawyer, q, "第${i + 1}答" + asker.id)
        val back = boardAt(lawyer, false)
        val q = questions(back.get())
        // The page size is set inside the lambda, so the helper decides when it applies. With one
        // item per page, the two rows expected below mean that two pages were loaded, newest
        // first.
        pageOfOneAgainAfterAFailure(refresh(q), "lawyer_consulting") { q.pageSize = 1 }
        assertEquals(listOf("第3问", "第2问").map { it + asker.id }, q.mData!!.map { it.con_desc })

        // The history fragment lives in the same board, so it is driven through the same
        // controller.
        val h = back.get().supportFragmentManager.fragments.first { it is OnlineAskLReplayFragment } as OnlineAskLReplayFragment
        // A local function, so each call reads the current mData rather than a snapshot.
        fun replies() = h.mData!!.map { it.reply_desc }
        pageOfOneAgainAfterAFailure(refresh(h), "lawyer_history_callback") { h.pageSize = 1 }
        assertEquals(listOf("第3答", "第2答").map { it + asker.id }, replies())
        // a return starts at page one
        back.pause().resume()
        settle()
        // The page size is still one, so the reload after resume leaves only the newest reply.
        assertEquals(listOf("第3答" + asker.id), replies())
        // one row shows; the list is refreshed and scrolled before the reply
        h.pageSize = 20
        refresh(h).autoRefresh()
        settle()
        val rv = h.view!!.findViewById<RecyclerView>(R.id.mRv)
        // Laid out 10 pixels high so that the scroll below moves the list. The second refresh and
        // the scroll are issued before settle, and the adapter must still end with exactly the
        // three replies.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1000, 10)
        refresh(h).autoRefresh()
        rv.scrollBy(0, 500)
        settle()
        assertEquals(3, rv.adapter!!.itemCount)
    }

    @Test
    fun d3AnswersAQuestionAndTheAskerSeesTheReply() {
        val asker = account()
        val q = ask(asker, "被公司无故辞退怎么办" + asker.id)
        val back = boardAt(account(lawyer = true), false)
        val board = back.get()
        val list = questions(board)
        // The question just posted is the newest, so it sits in row 0.
        rows(list.view!!.findViewById(R.id.mRv))[0].findViewById<View>(R.id.mTvReplay).performClick()
        val reply = follow(board, LawyerReplyActivity::class.java)
        assertTrue(texts(reply.window.decorView).contains("被公司无故辞退怎么办" + asker.id))
        reply.findViewById<EditText>(R.id.mEtReply).setText("可主张违法解除赔偿金")
        reply.findViewById<View>(R.id.mTvSubmit).performClick()
        // LawyerReplyActivity finishes itself on success, and the toast is checked after that.
        waitUntil("the reply sent") { reply.isFinishing }
        assertEquals("回复成功", toast())

        // After the board is paused and resumed, the question list must show is_reply 1 for this
        // question.
        back.pause().resume()
        waitUntil("answered") { list.mData!!.first { it.id == q }.is_reply == 1 }
        assertEquals("已回复", text(rows(list.view!!.findViewById(R.id.mRv))[0], R.id.mTvReplay))
        val seen = serverRequest(asker, "personal_consulting_detail", "online_id" to q).getJSONObject("data").getJSONArray("reoly")
        // The asker sees the lawyer's text as the first entry of the detail's reply array.
        assertEquals("可主张违法解除赔偿金", seen.getJSONObject(0).getString("reply_desc"))
    }

    @Test
    fun aReplyIsRefusedWhenEmptyOrWhenTheQuestionClosedMeanwhile() {
        val asker = account()
        val q = ask(asker, "宅基地纠纷如何处理" + asker.id)
        val board = board(account(lawyer = true), false)
        rows(questions(board).view!!.findViewById(R.id.mRv))[0].findViewById<View>(R.id.mTvReplay).performClick()
        val reply = follow(board, LawyerReplyActivity::class.java)
        // A submit with an empty field is refused: the hint toast shows and the screen stays open.
        reply.findViewById<View>(R.id.mTvSubmit).performClick()
        idle()
        assertEquals("请输入回复内容", toast())
        assertFalse(reply.isFinishing)

        val other = account(lawyer = true)
        // Another lawyer's reply is adopted while this screen is open, which closes the question.
        reply(other, q, "先找村委会调解")
        adopt(asker, q, other)
        reply.findViewById<EditText>(R.id.mEtReply).setText("可申请政府确权")
        reply.findViewById<View>(R.id.mTvSubmit).performClick()
        waitUntil("the refusal") { toast() == "该问题已关闭" }
        assertFalse(reply.isFinishing)
        // Only the other lawyer's reply is stored; the refused one never reached the question.
        assertEquals(1, serverRequest(asker, "personal_consulting_detail", "online_id" to q).getJSONObject("data").getJSONArray("reoly").size)
    }

    @Test
    fun theQuestionStateDecidesTheReplyButton() {
        val asker = account()
        val lawyer = account(lawyer = true)
        val other = account(lawyer = true)
        // The questions are posted in the order closed, replied, pending. The list is newest
        // first, so the rows come back as pending, replied, closed.
        val closed = ask(asker, "已关闭的问题" + asker.id)
        reply(other, closed, "答复")
        adopt(asker, closed, other)
        reply(lawyer, ask(asker, "已回复的问题" + asker.id), "答复")
        ask(asker, "待回复的问题" + asker.id)
        val rows = rows(questions(board(lawyer, false)).view!!.findViewById(R.id.mRv), 3)
        val states = rows.take(3).map { it.findViewById<android.widget.TextView>(R.id.mTvReplay) }
        assertEquals(listOf("回复", "已回复", "已关闭"), states.map { it.text.toString() })
        // Only a question still waiting for this lawyer keeps its reply button enabled.
        assertEquals(listOf(true, false, false), states.map { it.isEnabled })
    }

    @Test
    fun d4ShowsTheReplyHistoryWithTheGoldEarned() {
        val lawyer = account(lawyer = true)
        val asker = account()
        val q = ask(asker, "公司不交社保怎么办")
        reply(lawyer, q, "可向社保部门投诉")
        adopt(asker, q, lawyer)
        reply(lawyer, ask(asker, "加班费怎么计算"), "按工资基数的1.5倍")
        val board = board(lawyer, true)
        assertEquals(1, board.findViewById<BaseViewPager>(R.id.mVp).currentItem)
        val history = board.supportFragmentManager.fragments.first { it is OnlineAskLReplayFragment }
        val rows = rows(history.view!!.findViewById(R.id.mRv), 2).map { texts(it) }
        // History is newest first: the later, unadopted reply earned 0 gold and the adopted one
        // earned 10.
        assertTrue(rows[0], rows[0].contains("加班费怎么计算") && rows[0].contains("未采纳") && rows[0].contains("获取金币数：0"))
        assertTrue(rows[1], rows[1].contains("可向社保部门投诉") && rows[1].contains("已采纳") && rows[1].contains("获取金币数：10"))
    }

    @Test
    fun d5ReadsTheReplyAdoptedMessage() {
        val lawyer = account(lawyer = true)
        val asker = account()
        val q = ask(asker, "遗嘱怎么写才有效")
        reply(lawyer, q, "自书遗嘱须亲笔书写并签名")
        adopt(asker, q, lawyer)
        val center = fromMine(lawyer, true, MessageActivity::class.java)
        rows(onlineMessages(center))[0].performClick()
        val msg = follow(center, MessageDetailActivity::class.java)
        shows(msg, "恭喜您，您的回复已被提问者采纳，平台奖励10金币")
        // The action button leads to the board on its history tab.
        msg.findViewById<View>(R.id.mTvAction1).performClick()
        val board = follow(msg, OnLineAskLNextCallBackActivity::class.java)
        assertEquals(1, board.findViewById<BaseViewPager>(R.id.mVp).currentItem)
    }

    @Test
    fun aNewQuestionIsAnnouncedOnlyToLawyersTakingOnlineQuestions() {
        val taking = account(lawyer = true)
        val off = account(lawyer = true)
        // Only this lawyer sets con_status to 1 and so takes online questions; the other lawyer
        // does not.
        serverRequest(taking, "lawyer_begin", "con_status" to "1")
        ask(account(), "商标被抢注怎么办")
        // The lawyer who did not opt in gets an empty list of class 0 messages.
        assertEquals(0, serverRequest(off, "lawyer_showMsg", "class_id" to "0").getJSONArray("data").size)
        val center = fromMine(taking, true, MessageActivity::class.java)
        val row = rows(onlineMessages(center))[0]
        assertTrue(texts(row), texts(row).contains("商标被抢注怎么办"))
        // an unadopted online message opens the open questions, not a message detail
        row.performClick()
        val board = follow(center, OnLineAskLNextCallBackActivity::class.java)
        assertEquals(0, board.findViewById<BaseViewPager>(R.id.mVp).currentItem)
    }

    @Test
    fun d6TurnsOnlineConsultingOnAndOff() {
        val lawyer = account(lawyer = true)
        val settings = fromMine(lawyer, false, SettingActivity::class.java)
        val online = settings.findViewById<SwitchButton>(R.id.mSwOnline)
        // The switch is read only after onlineCount reaches 1; for a new lawyer it starts off.
        waitUntil("the state") { settings.onlineCount == 1 }
        assertFalse(online.isChecked)
        online.toggle()
        waitUntil("switched on") { toast() == "开始接单啦" }
        assertEquals("1", lawyer.online_con_status)

        // A fresh SettingActivity must read the saved state back; switching it off then stores
        // "0".
        val again = launch(SettingActivity::class.java)
        val shown = again.findViewById<SwitchButton>(R.id.mSwOnline)
        waitUntil("the state read back") { shown.isChecked }
        shown.toggle()
        waitUntil("switched off") { lawyer.online_con_status == "0" }
    }
}
