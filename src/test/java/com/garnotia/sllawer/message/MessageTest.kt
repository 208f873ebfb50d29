/*
 * Robolectric tests of the message centre, the unread badge on the mine tab, JPush broadcast
 * handling and push registration, run against the server reached through serverRequest. Most tests
 * first build server state with events, or with direct requests for consultations, replies, calls
 * and withdrawals. They then log in, launch MainActivity and move through centre and row to check
 * what each tab lists and which activity a click starts. Push tests go through push and opened,
 * which empty the started-activity queue first, so the intent they check is the one the
 * notification produced. Registration tests reset hasJpushLogin to 0 before launch and read the
 * SDK alias by reflection.
 */
package com.garnotia.sllawer.message

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import cn.jpush.android.api.JPushInterface
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.garnotia.sllawer.AppTest
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.activity.MessageActivity
import com.garnotia.sllawer.ui.activity.MessageDetailActivity
import com.garnotia.sllawer.ui.activity.OnLineAskLNextCallBackActivity
import com.garnotia.sllawer.ui.activity.OnlineAskPDetailMessageActivity
import com.garnotia.sllawer.ui.activity.SplashActivity
import com.garnotia.sllawer.ui.activity.UnCatchPlaceLawyerActivity
import com.garnotia.sllawer.ui.activity.UnCatchTelLawyerActivity
import com.garnotia.sllawer.ui.fragment.MessageFragment
import com.garnotia.sllawer.ui.indicator.TabPageIndicator
import com.garnotia.sllawer.utils.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.User

/** The message centre, the unread badge, push notifications and the push registration. */
class MessageTest : AppTest() {

    /** The id of the newest message of the tab in the account's role. */
    private fun messageId(u: User, iden: String, classId: String): String {
        // An iden of "2" selects the lawyer endpoints and any other value the personal ones, so
        // the request goes to lawyer_showMsg or personal_showMsg.
        val role = if (iden == "2") "lawyer" else "personal"
        // Element 0 of the data list is the message returned; an empty list throws
        // IndexOutOfBoundsException, so the message must exist on the server before this is
        // called.
        return ((serverRequest(u, role + "_showMsg", "class_id" to classId, iden = iden, ok = true)["data"] as List<*>)[0] as JSONObject).getString("id")
    }

    /** The user asks and the lawyer replies; the user phones and books the lawyer, then withdraws. */
    private fun events(p: User, l: User) {
        // Both of the lawyer's service statuses are set to 1 before the user asks or calls.
        serverRequest(l, "lawyer_telephone_status", "telephone_con_status" to "1", ok = true)
        serverRequest(l, "lawyer_line_status", "line_con_status" to "1", ok = true)
        // The data of the new consultation is used as its id: it goes to lawyer_callback as
        // line_id, which ties the reply to this question.
        val q = serverRequest(p, "personal_add_consulting", "con_desc" to "房屋租赁合同纠纷怎么处理", ok = true)["data"]!!
        serverRequest(l, "lawyer_callback", "line_id" to q, "reply_desc" to "建议先协商，再起诉", ok = true)
        // The two call types produce the rows that messageCentreShowsTheMessagesOfEachTab expects
        // in tabs 1 and 2.
        serverRequest(p, "breathe_out", "call_type" to "1", "lawyer_id" to l.id, "user_tel" to p.phone, ok = true)
        serverRequest(p, "breathe_out", "call_type" to "2", "lawyer_id" to l.id, "user_tel" to p.phone, ok = true)
        // This withdrawal produces the tab 3 message; every test that calls events first gives the
        // user a balance of 100.
        serverRequest(p, "widthdraw", "payee_account" to "a@b.cn", "payee_name" to "张三", "amount" to "5", ok = true)
    }

    /** Clicks the mine tab of the main screen. */
    private fun mineTab(main: MainActivity) = main.findViewById<TabPageIndicator>(R.id.indicator).getChildAt(3).performClick()

    /** The message centre, opened by the bell on the mine tab. */
    private fun centre(main: MainActivity): MessageActivity {
        // The bell sits in the title bar of the mine tab, so that tab is selected before the
        // search.
        mineTab(main)
        // Depth-first search for the first view tagged with a TitleBar.Action, which finds the
        // bell without an id; a leaf view without that tag yields null, and mapNotNull still
        // visits every child.
        fun find(v: View): View? = if (v.tag is TitleBar.Action) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        // The !! fails the test when the title bar holds no action view.
        find(main.findViewById(R.id.mTitleBar))!!.performClick()
        return follow(main, MessageActivity::class.java)
    }

    /** A row of a message tab (the newest first), after clicking the tab. */
    private fun row(centre: MessageActivity, tab: Int, index: Int = 0): View {
        // Tabs 0 to 3 map to rb0 to rb3; any other index throws IndexOutOfBoundsException.
        centre.findViewById<View>(listOf(R.id.rb0, R.id.rb1, R.id.rb2, R.id.rb3)[tab]).performClick()
        val rv = centre.fragment(tab).view!!.findViewById<RecyclerView>(R.id.mRv)
        // Rows load asynchronously, so the wait lasts until the adapter holds more than index
        // rows; index 1 needs at least two.
        waitUntil("messages of tab $tab") { rv.adapter!!.itemCount > index }
        // Robolectric runs no layout pass by itself, so the list is measured and laid out in a
        // 1000 by 3000 box to create its child views; without this, getChildAt returns null.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000)
        // getChildAt counts only laid-out children, so it matches the adapter position only while
        // every row up to index fits in the 3000-pixel height.
        return rv.getChildAt(index)
    }

    /**
     * Keeps the first three characters and everything from index 7 on, with four stars between
     * them; for an 11-digit phone, 3 and 4 digits stay visible. A phone shorter than 7 characters
     * makes substring throw.
     */
    private fun masked(u: User) = u.phone.take(3) + "****" + u.phone.substring(7)

    private fun badge(main: MainActivity) = main.findViewById<View>(R.id.mRlMsg)

    /**
     * A null count means the badge must be GONE; otherwise it must be VISIBLE and mTextMsg must
     * equal count, for example "4".
     */
    private fun waitBadge(main: MainActivity, count: String?) = waitUntil("badge $count") {
        if (count == null) badge(main).visibility == View.GONE
        else badge(main).visibility == View.VISIBLE && text(main.window.decorView, R.id.mTextMsg) == count
    }

    /** A JPush broadcast as the push SDK sends it to the app's receiver. */
    private fun push(action: String, extra: String) {
        // The category and package both name the app, so only the app's receiver gets the
        // broadcast, with notification id 7, an alert text and the JSON extra.
        app.sendBroadcast(Intent(action).addCategory(app.packageName).setPackage(app.packageName)
            .putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra("cn.jpush.android.ALERT", "您有一条新消息")
            .putExtra("cn.jpush.android.EXTRA", extra))
        // idle runs the main looper so the receiver's work has finished before the caller checks
        // anything.
        idle()
    }

    /**
     * Returns the intent started by opening a notification with this sta and id, or null when
     * nothing was started.
     */
    private fun opened(sta: String, id: String = "0"): Intent? {
        // Empties the queue of started activities, so the read below can only return what this
        // notification started, not an earlier launch.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // For example, opened("40", "5") sends the extra {"sta":"40","id":"5"}.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"sta\":\"$sta\",\"id\":\"$id\"}")
        return shadowOf(app).nextStartedActivity
    }

    /**
     * Each tab's newest row must hold that tab's text and show its unread marker, since no message
     * has been opened yet.
     */
    @Test
    fun messageCentreShowsTheMessagesOfEachTab() {
        val p = account(balance = 100)
        events(p, account(lawyer = true))
        loginAs(p)
        val centre = centre(launch(MainActivity::class.java))
        // The texts expected for tabs 0 to 3, in order; each is matched as a substring of the
        // row's texts.
        val expected = listOf("律师回复了您的问题", "的电话咨询已完成", "律师暂未接听", "您申请提现5")
        for (tab in 0..3) {
            val first = row(centre, tab)
            // The row's texts are the assertion message, so a failure shows what the row held.
            assertTrue(texts(first), texts(first).contains(expected[tab]))
            assertEquals(View.VISIBLE, first.findViewById<View>(R.id.isRead).visibility)
        }
    }

    @Test
    fun openingAReplyMessageShowsTheReplyAndClearsItsDot() {
        val p = account(balance = 100)
        events(p, account(lawyer = true))
        loginAs(p)
        val centre = centre(launch(MainActivity::class.java))
        row(centre, 0).performClick()
        // row clicks tab 0 again; the dot of the opened row must now be INVISIBLE.
        assertEquals(View.INVISIBLE, row(centre, 0).findViewById<View>(R.id.isRead).visibility)
        val detail = follow(centre, OnlineAskPDetailMessageActivity::class.java)
        shows(detail, "建议先协商，再起诉")
    }

    @Test
    fun lawyerMessagesOpenTheScreenOfTheirTypeAndState() {
        val p = account(balance = 100)
        val poor = account()
        val l = account(lawyer = true)
        events(p, l)
        // A second account with no balance calls the lawyer; its masked phone is later expected on
        // the unanswered-call screen.
        serverRequest(poor, "breathe_out", "call_type" to "1", "lawyer_id" to l.id, "user_tel" to poor.phone, ok = true)
        val q = serverRequest(p, "personal_add_consulting", "con_desc" to "借款不还怎么办", ok = true)["data"]!!
        serverRequest(l, "lawyer_callback", "line_id" to q, "reply_desc" to "可以起诉", ok = true)
        // The reply list is read under the key reoly; element 0 is the lawyer's only reply to q.
        val reply = ((serverRequest(p, "personal_consulting_detail", "online_id" to q, ok = true)["data"] as JSONObject).getJSONArray("reoly")[0] as JSONObject)
        // Adopting the reply gives the lawyer the reward message opened at row(centre, 0, 1).
        serverRequest(p, "useReply", "online_id" to q, "reply_id" to reply.getString("id"), ok = true)
        serverRequest(l, "lawyer_begin", "con_status" to "1", ok = true)
        // This question is the newest lawyer message in tab 0, so row 0 opens the open questions.
        serverRequest(p, "personal_add_consulting", "con_desc" to "工伤怎么认定", ok = true)
        loginAs(l)
        val centre = centre(launch(MainActivity::class.java))

        // a new question: the open questions; an adopted reply: the reward
        row(centre, 0).performClick()
        val questions = follow(centre, OnLineAskLNextCallBackActivity::class.java)
        // The questions screen receives an int type of 0.
        assertEquals(0, questions.intent.getIntExtra("type", -1))
        shows(questions, "工伤怎么认定")
        // The server's unread count for the lawyer, read after the first row was opened, is 4.
        assertEquals("4", serverRequest(l, "lawyer_not_read", ok = true)["data"])
        row(centre, 0, 1).performClick()
        shows(follow(centre, MessageDetailActivity::class.java), "平台奖励10金币")
        // a call not answered: the callers; a connected one: its text
        row(centre, 1).performClick()
        shows(follow(centre, UnCatchTelLawyerActivity::class.java), masked(poor))
        row(centre, 1, 1).performClick()
        val done = follow(centre, MessageDetailActivity::class.java)
        // Here type is a string extra, "1", unlike the int type of the questions screen.
        assertEquals("1", done.intent.getStringExtra("type"))
        shows(done, "您已完成一次电话咨询")
        // an appointment not paid for
        row(centre, 2).performClick()
        // The unpaid appointment screen lists the booking user's masked phone.
        shows(follow(centre, UnCatchPlaceLawyerActivity::class.java), masked(p))
    }

    @Test
    fun tabsLoadTwentyAPageAndTellWhenEmpty() {
        val p = account(balance = 100)
        // 21 withdrawals is one more than a page of 20, so the second page holds a single row.
        repeat(21) { serverRequest(p, "widthdraw", "payee_account" to "a@b.cn", "payee_name" to "张三", "amount" to "1", ok = true) }
        loginAs(p)
        val centre = centre(launch(MainActivity::class.java))
        row(centre, 3)
        val list = centre.fragment(3).view!!
        val refresh = list.findViewById<SmartRefreshLayout>(R.id.mSrf)
        val rows = list.findViewById<RecyclerView>(R.id.mRv).adapter!!
        // The first page holds 20 rows.
        assertEquals(20, rows.itemCount)
        refresh.autoLoadMore()
        waitUntil("the second page") { rows.itemCount == 21 }
        // The third request finds no rows; idle lets it finish before the count is checked again.
        refresh.autoLoadMore()
        idle()
        assertEquals(21, rows.itemCount)
        // a tab without messages
        centre.findViewById<View>(R.id.rb1).performClick()
        waitText(centre.fragment(1).view!!, R.id.tvEmpty, "暂无数据")
    }

    @Test
    fun aLoadMorePastTheLastFullPageEndsAtOnce() {
        val p = account(balance = 100)
        serverRequest(p, "widthdraw", "payee_account" to "a@b.cn", "payee_name" to "张三", "amount" to "1", ok = true)
        loginAs(p)
        val centre = centre(launch(MainActivity::class.java))
        row(centre, 3)
        val messages = centre.fragment(3) as MessageFragment
        val refresh = messages.view!!.findViewById<SmartRefreshLayout>(R.id.mSrf)
        // pages of one: the second page is empty, and a further pull has no page to ask for
        settle()
        // With a page size of 1, the single message fills a whole page, so a second page is
        // requested.
        messages.mPageSize = 1
        // The refresh reloads page 1 with the new size.
        refresh.autoRefresh()
        settle()
        assertTrue(refresh.autoLoadMore())
        settle()
        // The further pull starts as well, but it must not leave the footer loading or add rows.
        assertTrue(refresh.autoLoadMore())
        settle()
        assertFalse(loading(refresh))
        assertEquals(1, messages.mData!!.size)
    }

    @Test
    fun systemMessageShowsItsText() {
        val l = account(lawyer = true, balance = 50)
        serverRequest(l, "widthdraw", "payee_account" to "l@b.cn", "payee_name" to "李律师", "amount" to "20", ok = true)
        loginAs(l)
        val centre = centre(launch(MainActivity::class.java))
        row(centre, 3).performClick()
        val detail = follow(centre, MessageDetailActivity::class.java)
        // The detail text names the payee account and payee name given to widthdraw.
        waitText(detail.window.decorView, R.id.tvMsgDetail, "至支付宝账户l@b.cn（李律师）")
        // The action button is hidden for this system message.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.mTvAction1).visibility)
    }

    @Test
    fun unreadBadgeFallsWhenAMessageIsRead() {
        val p = account(balance = 100)
        events(p, account(lawyer = true))
        loginAs(p)
        // The controller is kept so that the main screen's lifecycle can be driven by hand.
        val mc = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mc.get()
        mineTab(main)
        waitBadge(main, "4")
        val centre = centre(main)
        // The main screen is paused and stopped while the centre is in front, so restart and
        // resume can later bring in the new count.
        mc.pause().stop()
        row(centre, 3).performClick()
        waitText(follow(centre, MessageDetailActivity::class.java).window.decorView, R.id.tvMsgDetail, "您申请提现")
        mc.restart().resume()
        // One of the four messages is read, so the badge must show 3 after the resume.
        waitBadge(main, "3")
    }

    @Test
    fun badgeHiddenWithoutUnreadAndRefreshedOnEveryPush() {
        val p = account(balance = 100)
        val l = account(lawyer = true)
        loginAs(p)
        val main = launch(MainActivity::class.java)
        mineTab(main)
        // No events yet, so the badge is hidden.
        waitBadge(main, null)
        events(p, l)
        // The received broadcast alone must bring the count to 4, with no lifecycle change.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"sta\":\"20\",\"id\":\"1\"}")
        waitBadge(main, "4")
        // the lawyer's own messages count in the lawyer role alone
        loginAs(l)
        // A CONNECTION broadcast with an empty extra must also refresh the count.
        push("cn.jpush.android.intent.CONNECTION", "")
        waitBadge(main, "2")
    }

    @Test
    fun openedNotificationOpensItsMessage() {
        val p = account(balance = 100)
        events(p, account(lawyer = true))
        loginAs(p)
        launch(MainActivity::class.java)
        // The notification carries the id of the newest personal message in class 1.
        val intent = opened("20", messageId(p, "1", "1"))!!
        assertEquals(MessageDetailActivity::class.java.name, intent.component!!.className)
        // Robolectric records the intent without starting the activity, so it is launched with
        // that intent.
        val detail = launch(MessageDetailActivity::class.java, intent)
        shows(detail, "的电话咨询已完成")
    }

    @Test
    fun notificationOfAMessageNotThereShowsTheRefusal() {
        loginAs(account())
        launch(MainActivity::class.java)
        // Id 999999 matches no message.
        val detail = launch(MessageDetailActivity::class.java, opened("40", "999999"))
        waitUntil("the refusal") { toast() == "消息不存在" }
        // After the refusal toast, the detail text stays empty.
        assertEquals("", text(detail.window.decorView, R.id.tvMsgDetail))
    }

    @Test
    fun notificationsRouteByRole() {
        val p = account(balance = 100)
        val l = account(lawyer = true)
        events(p, l)
        loginAs(p)
        launch(MainActivity::class.java)
        for (sta in listOf("10", "12", "21", "22", "30", "32")) {
            // The sta is the assertion message, so a failure names the value that was routed
            // wrongly.
            assertEquals(sta, SplashActivity::class.java.name, opened(sta)!!.component!!.className)
        }
        loginAs(l)
        val answer = opened("10")!!
        assertEquals(OnLineAskLNextCallBackActivity::class.java.name, answer.component!!.className)
        assertEquals(0, answer.getIntExtra("type", -1))
        assertEquals(UnCatchTelLawyerActivity::class.java.name, opened("22")!!.component!!.className)
        assertEquals(UnCatchPlaceLawyerActivity::class.java.name, opened("32")!!.component!!.className)
        for (sta in listOf("11", "20", "31")) {
            assertEquals(sta, SplashActivity::class.java.name, opened(sta)!!.component!!.className)
        }
        // For sta 40, type "3" and the given id are both passed as strings.
        val system = opened("40", "5")!!
        assertEquals("3", system.getStringExtra("type"))
        assertEquals("5", system.getStringExtra("id"))
        assertEquals(0, opened("50", "8")!!.getIntExtra("type", -1))
        // An unknown sta starts no activity.
        assertNull(opened("99"))
    }

    /**
     * Reads the static field sAlias of JPushInterface by reflection; get(null) works because the
     * field is static.
     */
    private fun alias() = JPushInterface::class.java.getDeclaredField("sAlias").apply { isAccessible = true }.get(null)

    @Test
    fun deviceRegisteredForPushAtStart() {
        val p = account()
        val token = loginAs(p)
        // 0 marks the registration as not done, so the launch must register the device.
        PreferencesUtils.putInt(app, "hasJpushLogin", 0)
        launch(MainActivity::class.java)
        // The wait is on the server's record of the user, which is set by the registration
        // request.
        waitUntil("device registration") { p.push_id.isNotEmpty() }
        assertEquals(p.id.toString(), p.push_id)
        assertEquals("android", p.push_type)
        assertEquals(token, alias())
    }

    @Test
    fun deviceRegistrationFetchesTheIdWhenUnknownAndIsSkippedAfterLogin() {
        val l = account(lawyer = true)
        val token = loginAs(l)
        PreferencesUtils.putInt(app, "hasJpushLogin", 0)
        // The stored id is cleared, so the app must fetch it before registering; push_id still
        // ends up as the server's id.
        app.saveUserInfo(app.userInfo.apply { id = null })
        launch(MainActivity::class.java)
        waitUntil("device registration") { l.push_id.isNotEmpty() }
        assertEquals(l.id.toString(), l.push_id)
        assertEquals(token, alias())

        val p = account()
        // hasJpushLogin is not reset this time, so this login must not register the device.
        loginAs(p)
        val home = launch(MainActivity::class.java).fragment(0).view!!.findViewById<RecyclerView>(R.id.mRv)
        // Waiting for the home list makes sure the startup requests have run before push_id is
        // checked.
        waitUntil("the home screen") { home.adapter!!.itemCount > 0 }
        assertEquals("", p.push_id)
    }
}
