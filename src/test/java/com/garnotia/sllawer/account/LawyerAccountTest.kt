/*
 * Walks through a lawyer's certification, business card and asset screens, and a personal user's
 * application to become a lawyer, against the test server. Each test builds its accounts with
 * account or lawyer. The server keeps those very User objects, so a test sets server state by
 * assigning their fields and checks what the app sent by reading them back. Screens are reached by
 * clicking and then following the started intent, and forms are filled by typing into fields
 * before tapping submit. Waits poll the main looper until a toast, a text or a row count shows the
 * server's reply has been handled.
 */
package com.garnotia.sllawer.account

import android.app.Activity
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.activity.AccountManagerActivity
import com.garnotia.sllawer.ui.activity.AccountManagerPersonalActivity
import com.garnotia.sllawer.ui.activity.BriefActivity
import com.garnotia.sllawer.ui.activity.CertifyApplyActivity
import com.garnotia.sllawer.ui.activity.CertifyResultActivity
import com.garnotia.sllawer.ui.activity.GoldCoinLawyerActivity
import com.garnotia.sllawer.ui.activity.LawyerCardActivity
import com.garnotia.sllawer.ui.activity.MoneyLawyerActivity
import com.garnotia.sllawer.ui.activity.MyDataActivity
import com.garnotia.sllawer.ui.fragment.AccountTransFragment
import com.garnotia.sllawer.utils.PreferencesUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import me.iwf.photopicker.PhotoPickerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.User
import java.io.File
import java.math.BigDecimal

/** The lawyer's certification, card and assets (I1 to I7), and a personal user's application to become one. */
class LawyerAccountTest : AccountSteps() {

    /**
     * A certified lawyer with a balance of 250, three classes, an id number that passes the
     * check-code test, and an email that the refusal test compares against.
     */
    private fun lawyer(): User {
        val l = account(lawyer = true, balance = 250, classes = listOf("101", "201", "301"))
        l.id_card = idNumber("11010519491231002")
        l.email = "lawyer@example.cn"
        return l
    }

    @Test
    fun i1_aLawyerUpdatesTheCertificationFromMyData() {
        val l = lawyer()
        // Starts from a status other than 1, so the final assertion shows that the submission set
        // it to 1.
        l.con_status = 2
        val (main, mine) = mineOf(l)
        click(mine, R.id.tvDataManager)
        val data = follow(main, MyDataActivity::class.java)
        click(data, R.id.mRlCertify)
        val cert = follow(data, CertifyResultActivity::class.java)
        // Waiting for the first class name shows the screen has loaded the lawyer's record before
        // any field is changed.
        waitText(cert.window.decorView, R.id.class1, "离婚纠纷")
        assertEquals("明德律师事务所", text(cert.window.decorView, R.id.mEtHouse))

        click(cert, R.id.chooseType)
        pickClasses(cert, "劳动合同", "民间借贷", "股权纠纷")
        type(cert, R.id.mEtHouse, "正义律师事务所")
        type(cert, R.id.mEtPersonal, "专注劳动与公司纠纷")
        click(cert, R.id.mTvRegister)
        waitUntil("the certification saved") { toast() == "提交成功，请耐心等待" }
        assertTrue(cert.isFinishing)
        // The server record now holds the ids of the three picked subclasses.
        assertEquals(listOf("201", "401", "701"), listOf(l.class_id1, l.class_id2, l.class_id3))
        assertEquals(listOf("正义律师事务所", "专注劳动与公司纠纷", 1), listOf(l.office_name, l.personal_msg, l.con_status))
    }

    @Test
    fun i1_certificationRefusesABadIdNumberAnEmptyFieldAndADisabledAccount() {
        val l = lawyer()
        loginAs(l)
        val cert = launch(CertifyResultActivity::class.java)
        waitText(cert.window.decorView, R.id.mEtCard, l.id_card)
        val good = l.id_card

        // Replaces the check character with one that differs from it: '0' becomes '1', and
        // anything else, X included, becomes '0', so the number fails only on its check code.
        type(cert, R.id.mEtCard, good.substring(0, 17) + if (good.last() == '0') "1" else "0")
        click(cert, R.id.mTvRegister)
        assertEquals("请输入合法身份证信息", toast())
        type(cert, R.id.mEtCard, good)
        type(cert, R.id.mEtEmail, "")
        click(cert, R.id.mTvRegister)
        assertEquals("请将信息填写完整", toast())
        idle()
        // Neither refused submission left any message addressed to the lawyer on the server.
        assertEquals(0, server.store.messages.count { it.to == l })

        // the server's refusal is shown and the screen stays
        l.con_status = 3
        // With the record's status set to 3 just above, this submission comes back refused as a
        // disabled account, and the stored email stays unchanged.
        type(cert, R.id.mEtEmail, "new@example.cn")
        click(cert, R.id.mTvRegister)
        waitUntil("the refusal") { toast() == "账号已被禁用，请联系客服" }
        assertFalse(cert.isFinishing)
        assertEquals("lawyer@example.cn", l.email)
    }

    @Test
    fun i2_aPersonalUserAppliesToBecomeALawyerFromTheRoleSwitch() {
        val u = account()
        val (main, mine) = mineOf(u)
        // Kept to show that the refused switch leaves the session's token as it was.
        val token = PreferencesUtils.getString(app, "token")
        click(mine, R.id.mTvRegisterUserAction)
        waitUntil("the refusal") { toast() == "您还不是律师，请先申请律师认证" }
        // the role stays
        assertEquals(listOf("1", token), listOf("iden", "token").map { PreferencesUtils.getString(app, it) })
        assertEquals("切换成律师", text(mine, R.id.mTvRegisterUserAction))
        // The refusal itself opens the application screen.
        val apply = follow(main, CertifyApplyActivity::class.java)
        click(apply, R.id.mTvRegister)
        assertEquals("请选择3项类别", toast())

        click(apply, R.id.chooseType)
        pickClasses(apply, "离婚纠纷", "劳动合同", "取保候审")
        type(apply, R.id.mEtCard, idNumber("44030419850612123"))
        type(apply, R.id.mEtEmail, "apply@example.cn")
        type(apply, R.id.mEtHouse, "明理律师事务所")
        click(apply, R.id.mTvRegister)
        // Everything but the licence photo is filled, and that alone still blocks the submission.
        assertEquals("请将信息填写完整", toast())

        // the licence photo from the photo picker
        val photo = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "licence.jpg")
        // The file goes in the app's external pictures directory, where the photo picker lists it;
        // only its length is checked later.
        photo.parentFile!!.mkdirs()
        photo.writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3, 4))
        click(apply, R.id.mIvPic)
        val pick = startedIntent(apply)!!
        val picker = launch(PhotoPickerActivity::class.java, pick)
        layout(picker)
        val list = views(picker.window.decorView).first { it is ListView } as ListView
        // Clicking the first row picks the file and sets the picker's result, which is then handed
        // to the application screen as Android would.
        list.performItemClick(list.getChildAt(0), 0, 0)
        shadowOf(apply).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        click(apply, R.id.mTvRegister)
        waitUntil("the application") { toast() == "提交成功，请耐心等待!" }
        assertTrue(apply.isFinishing && u.lawyer)
        assertEquals(listOf("101", "201", "601"), listOf(u.class_id1, u.class_id2, u.class_id3))
        // The server keeps the upload under the last path segment of the stored licence, and its
        // size must equal the file's.
        assertEquals(photo.length().toInt(), server.store.files[u.lawyer_license.substringAfterLast('/')]!!.size)

        // now the switch goes through
        click(mine, R.id.mTvRegisterUserAction)
        // With the account now a lawyer, the same button switches the role: iden becomes "2" and
        // the label flips.
        waitUntil("the switch") { toast() == "变更账户成功" }
        assertEquals("2", PreferencesUtils.getString(app, "iden"))
        assertEquals("切换成用户", text(mine, R.id.mTvRegisterUserAction))
    }

    @Test
    fun i3_aLawyerSeesTheBusinessCardWithRatings() {
        val l = lawyer()
        l.nikename = "王明"
        l.personal_msg = "擅长婚姻家庭纠纷"
        phoneCall(account(balance = 100), l)
        // Rates the call the user just made with the lawyer at 3, so the card counts one
        // three-star rating and none of two or one.
        server.store.calls.last().evaluate = "3"
        val (main, mine) = mineOf(l)
        click(mine, R.id.mMyCard)
        val card = follow(main, LawyerCardActivity::class.java)
        waitText(card.window.decorView, R.id.mTvName, "王明")
        val root = card.window.decorView
        assertEquals(listOf("1", "0", "0"), listOf(text(root, R.id.star3), text(root, R.id.star2), text(root, R.id.star1)))
        assertEquals("擅长婚姻家庭纠纷", text(root, R.id.mTvDesc))
        assertEquals("明德律师事务所", text(root, R.id.mTvOffice))
        click(card, R.id.mTvAdd)
        assertEquals("14", follow(card, BriefActivity::class.java).intent.getStringExtra("type"))
    }

    @Test
    fun i4_i5_i6_i7_theAssetScreenShowsBalanceAndGoldAndOpensTheLedgers() {
        val l = lawyer()
        server.store.addGold(l, 30, "在线解答被采纳奖励")
        val u = account(balance = 100)
        u.nikename = "张三"
        phoneCall(u, l)
        val (main, mine) = mineOf(l)
        click(mine, R.id.mAccountManager)
        val assets = follow(main, AccountManagerActivity::class.java)
        waitText(assets.window.decorView, R.id.tvGold, "30")
        // The balance is the 250 the lawyer started with plus the 16.67 booked for the phone call,
        // which the ledger row below also shows.
        assertEquals("266.67", l.balance.toPlainString())
        assertEquals("266.67", text(assets.window.decorView, R.id.mTvBalance))

        click(assets, R.id.mLlGoldCoin)
        val gold = follow(assets, GoldCoinLawyerActivity::class.java)
        val golds = texts(waitRows(gold, gold.window.decorView))
        assertTrue(golds, golds.contains("在线解答被采纳奖励") && golds.contains("+30"))

        // spending details: the lawyer's ledgers, without recharge or withdrawal
        click(assets, R.id.mLlMoney)
        val details = follow(assets, AccountManagerPersonalActivity::class.java)
        shows(details, "消费明细")
        assertEquals(View.GONE, details.findViewById<View>(R.id.llAction).visibility)
        val trans = details.supportFragmentManager.fragments.first { it is AccountTransFragment }.view!!
        val rows = texts(waitRows(details, trans))
        // The income row names the caller by the nickname set above.
        assertTrue(rows, rows.contains("电话咨询收入-张三") && rows.contains("+16.67"))

        // the balance opens the money ledger
        click(assets, R.id.mTvBalance)
        val money = follow(assets, MoneyLawyerActivity::class.java)
        // The money ledger lists exactly the rows of the transactions tab.
        assertEquals(rows, texts(waitRows(money, money.window.decorView)))
        titleAction(money).performClick()
        assertEquals("17", follow(money, BriefActivity::class.java).intent.getStringExtra("type"))
    }

    @Test
    fun theGoldAndMoneyLedgersLoadAFailedPageWithTheNextPull() {
        val l = lawyer()
        // Three records of each kind, so pages of two leave one record for a second page.
        for (i in 1..3) {
            server.store.addGold(l, i, "奖励$i")
            server.store.record(l, "收入$i", BigDecimal(i), "1")
        }
        loginAs(l)
        // pageSize is set on the built activity before setup runs its lifecycle, so the very first
        // request already asks for two rows.
        val gold = Robolectric.buildActivity(GoldCoinLawyerActivity::class.java).apply { get().pageSize = 2 }.setup().get()
        // The api names are the endpoint path endings that failNext matches for each ledger.
        pageAgainAfterAFailure(gold, "gold_reload")
        val money = Robolectric.buildActivity(MoneyLawyerActivity::class.java).apply { get().pageSize = 2 }.setup().get()
        pageAgainAfterAFailure(money, "lawyer_account")
    }

    /** The list shows its first page of two; the next pull fails, the one after brings the third row. */
    private fun pageAgainAfterAFailure(a: Activity, api: String) {
        val rv = a.findViewById<RecyclerView>(R.id.mRv)
        val srf = a.findViewById<SmartRefreshLayout>(R.id.mSrf)
        waitUntil("page 1") { rv.adapter!!.itemCount == 2 }
        pullAgainAfterAFailure(srf, api)
        // Two rows from the first page plus the one from the retried second page.
        assertEquals(3, rv.adapter!!.itemCount)
    }
}
