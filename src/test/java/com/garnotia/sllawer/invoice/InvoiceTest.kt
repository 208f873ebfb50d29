/*
 * Walks the invoice work end to end: a user requesting an invoice for a telephone consultation,
 * the form's field checks, the lawyer's unchecked and checked lists, issuing from the detail
 * screen, and a lawyer applying to the platform. Most tests first record a call between a user and
 * a lawyer with phoneCall. They then open screens by tapping from the main screen or by launching
 * them with the extras they read, and finish by checking the records the server store holds. The
 * paging tests build InvoiceListActivity as a controller, so its two tab fragments can be paused,
 * resumed and destroyed around failed requests.
 */
package com.garnotia.sllawer.invoice

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.account.AccountSteps
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.ui.activity.InvoiceActivity
import com.garnotia.sllawer.ui.activity.InvoiceDetailActivity
import com.garnotia.sllawer.ui.activity.InvoiceLawyerActivity
import com.garnotia.sllawer.ui.activity.InvoiceListActivity
import com.garnotia.sllawer.ui.activity.PersonalTelHistoryActivity
import com.garnotia.sllawer.ui.activity.TelAskPActivity
import com.garnotia.sllawer.ui.fragment.HomePageFragment
import com.garnotia.sllawer.ui.fragment.InvoiceCheckedFragment
import com.garnotia.sllawer.ui.fragment.InvoiceUncheckFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import standin.User

/** Invoices: a user's request for a telephone consultation, the lawyer's lists, issuing, and applying to the platform (K1 to K4). */
class InvoiceTest : AccountSteps() {

    private fun lawyer(): User {
        val l = account(lawyer = true)
        l.nikename = "周正"
        return l
    }

    private fun user(): User {
        val u = account(balance = 100)
        u.nikename = "钱七"
        return u
    }

    @Test
    fun k1_aUserAppliesForAnInvoiceFromThePhoneConsultationHistory() {
        val l = lawyer()
        val u = user()
        phoneCall(u, l)
        val main = launch(MainActivity::class.java)
        click(main.supportFragmentManager.fragments.first { it is HomePageFragment }.view!!, R.id.tvTel)
        val tel = follow(main, TelAskPActivity::class.java)
        click(tel, R.id.mTvHistory)
        val history = follow(tel, PersonalTelHistoryActivity::class.java)
        // The history row's 申请开票 button opens the invoice form for that call.
        clickText(waitRows(history, history.window.decorView), "申请开票")
        val form = follow(history, InvoiceActivity::class.java)
        // The amount comes filled in from the call, so only the recipient, phone and address are
        // typed.
        assertEquals("16.67", text(form.window.decorView, R.id.mEtMoney))
        type(form, R.id.mEtMan, "钱七")
        type(form, R.id.mEtPhone, "13800000000")
        type(form, R.id.mEtAddress, "北京市东城区一号")
        click(form, R.id.mTvConfirmCor)
        waitUntil("the request") { toast() == "申请成功" }
        assertTrue(form.isFinishing)
        val inv = records(server.store.invoices).single { it["user"] == u }
        // The stored request names the call's lawyer, type "1" (the 企业 choice of the next test
        // stores "2") and the amount. The call itself is then marked is_invoice 1.
        assertEquals(listOf(l, "1", "16.67"), listOf(inv["lawyer"], inv["invoice_class"], inv["money"].toString()))
        assertEquals(1, server.store.calls.last().is_invoice)
    }

    @Test
    fun k1_theFormRefusesEmptyFieldsByTitleAndSendsACompanysBankData() {
        val u = user()
        phoneCall(u, lawyer())
        val call = server.store.calls.last()
        // The form is launched with the extras it reads: the call id, the lawyer's id and the
        // cost.
        val form = launch(InvoiceActivity::class.java, Intent(app, InvoiceActivity::class.java)
                .putExtra("id", call.id.toString()).putExtra("lawyerId", call.lawyer.id.toString()).putExtra("cost", "16.67"))
        type(form, R.id.mEtMan, "钱七")
        type(form, R.id.mEtPhone, "13800000000")
        click(form, R.id.mTvConfirmCor)
        assertEquals("请将数据填写完整", toast())

        type(form, R.id.mEtAddress, "北京市东城区一号")
        // Choosing 企业 adds the company name and tax number to the required fields, and rbCor2 then
        // adds the four bank fields. Each gap is refused with the same toast.
        views(form.window.decorView).filterIsInstance<RadioButton>().first { it.text == "企业" }.isChecked = true
        type(form, R.id.mEtName, "某某科技有限公司")
        click(form, R.id.mTvConfirmCor)
        assertEquals("请将数据填写完整", toast())
        type(form, R.id.mEtTaxNo, "91110000100000000X")
        form.findViewById<RadioButton>(R.id.rbCor2).isChecked = true
        click(form, R.id.mTvConfirmCor)
        assertEquals("请将数据填写完整", toast())
        // After idle, no invoice for this user is stored, so none of the refused taps sent a
        // request.
        idle()
        assertTrue(records(server.store.invoices).none { it["user"] == u })

        for (id in listOf(R.id.mEtBankName, R.id.mEtBankAccount, R.id.mEtRegisterAddr, R.id.mEtRegisterPhone)) type(form, id, "某银行")
        click(form, R.id.mTvConfirmCor)
        waitUntil("the request") { toast() == "申请成功" }
        val inv = records(server.store.invoices).single { it["user"] == u }
        // The company type, rbCor2 and the title are stored as invoice_class "2", is_ticket "2"
        // and invoice_rise.
        assertEquals(listOf("2", "2", "某某科技有限公司", "某银行"), listOf("invoice_class", "is_ticket", "invoice_rise", "bank_name").map { inv[it] })
    }

    private fun invoiceList(l: User): InvoiceListActivity {
        val (main, mine) = mineOf(l)
        click(mine, R.id.mInvoiceManager)
        return follow(main, InvoiceListActivity::class.java)
    }

    @Test
    fun k2_k3_theLawyerIssuesARequestedInvoiceWhichMovesToTheCheckedList() {
        val l = lawyer()
        val u = user()
        phoneCall(u, l)
        var sent = false
        // The user's request is posted straight through HttpHelper, so this test starts on the
        // lawyer's side.
        HttpHelper.getInstance().postAddInvoice(server.store.calls.last().id.toString(), "13800000000", "北京市东城区一号", "钱七",
                l.id.toString(), object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
            override fun onLogicSuccess(t: RegisterCodeResponse?) {
                sent = true
            }
        })
        waitUntil("the request") { sent }

        var list = invoiceList(l)
        val unchecked = texts(waitRows(list, tab(list, InvoiceUncheckFragment::class.java)))
        assertTrue(unchecked, unchecked.contains("钱七") && unchecked.contains("消费金额：16.67") && unchecked.contains("接通状态：接通"))
        clickText(tab(list, InvoiceUncheckFragment::class.java), "钱七")
        val detail = follow(list, InvoiceDetailActivity::class.java)
        waitText(detail.window.decorView, R.id.tvMoney, "16.67")
        assertEquals("个人", text(detail.window.decorView, R.id.invoice_rise))
        // A personal title hides the tax block in the detail.
        assertEquals(View.GONE, detail.findViewById<View>(R.id.rlTax).visibility)
        click(detail, R.id.mTvRegisterUserAction)
        waitUntil("the invoice issued") { toast() == "开票成功" }
        assertEquals(View.GONE, detail.findViewById<View>(R.id.mTvRegisterUserAction).visibility)
        // Issuing hides the button and moves the call from is_invoice 1 to 2.
        assertEquals(2, server.store.calls.last().is_invoice)

        // The list is opened again to read both tabs after issuing. The invoice now waits to be
        // sent in the checked tab, and the unchecked tab is empty.
        list = invoiceList(l)
        val checked = texts(waitRows(list, tab(list, InvoiceCheckedFragment::class.java)))
        assertTrue(checked, checked.contains("收票人：钱七") && checked.contains("待寄"))
        assertEquals(0, tab(list, InvoiceUncheckFragment::class.java).findViewById<android.support.v7.widget.RecyclerView>(R.id.mRv).adapter!!.itemCount)
    }

    @Test
    fun theDetailOpenedWithoutAnIdCloses() {
        loginAs(lawyer())
        // Without an id extra, the detail finishes as soon as it is created.
        assertTrue(launch(InvoiceDetailActivity::class.java).isFinishing)
    }

    /** The invoice list's "+" and the row of the invoice type in its dialog. */
    private fun applyForm(l: User, typeRow: Int): InvoiceLawyerActivity {
        val list = invoiceList(l)
        titleAction(list).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("选择开票类型"))
        // performClick returns true only when the row has a click listener, and the dialog closes
        // once a type is picked.
        assertTrue(dialog.findViewById<View>(typeRow).performClick())
        assertFalse(dialog.isShowing)
        return follow(list, InvoiceLawyerActivity::class.java)
    }

    @Test
    fun k4_theLawyerAppliesToThePlatformForTelephoneIncome() {
        val l = lawyer()
        l.call_cost = "18000"
        val u = account(balance = 3000)
        phoneCall(u, l)
        val form = applyForm(l, R.id.llUser)
        // At 3000.00 the confirm button is enabled, while the 0.00 of the next test leaves it
        // disabled.
        waitText(form.window.decorView, R.id.mEtMoney, "3000.00")
        assertTrue(form.findViewById<View>(R.id.mTvConfirmCor).isEnabled)
        type(form, R.id.mEtMan, "周正")
        type(form, R.id.mEtPhone, "13900000000")
        type(form, R.id.mEtAddress, "上海市黄浦区三号")
        click(form, R.id.mTvConfirmCor)
        waitUntil("the application") { toast() == "申请成功，3000.00元发票将由平台开具后寄出" }
        assertTrue(form.isFinishing)
        val inv = records(server.store.invoices).single { it["lawyer"] == l }
        // apply_type "1" is what an application from the llUser row of the dialog stores.
        assertEquals(listOf("1", "3000.00", "周正"), listOf(inv["apply_type"], inv["money"].toString(), inv["ticket_people"]))
    }

    @Test
    fun k4_belowThreeThousandTheApplicationIsBlocked() {
        // No call is made in this test, so the llLaw form shows 0.00 and a tip, and confirm stays
        // disabled.
        val form = applyForm(lawyer(), R.id.llLaw)
        waitUntil("the tip") { form.findViewById<View>(R.id.tvTip).visibility == View.VISIBLE }
        assertEquals("0.00", text(form.window.decorView, R.id.mEtMoney))
        assertFalse(form.findViewById<View>(R.id.mTvConfirmCor).isEnabled)
    }


    /** The invoice list of the logged-in lawyer, as a controller that can leave and come back. */
    private fun listController() = Robolectric.buildActivity(InvoiceListActivity::class.java).setup()

    @Test
    fun k2_k3_aFailedPageOfEitherListIsAskedForAgainAndAReturnStartsAtPageOne() {
        val l = lawyer()
        l.telephone_con_status = "1"
        // Three users each place a call and request an invoice under their own name. Both lists
        // therefore hold three rows, ordered 丙, 乙, 甲 (the last one first).
        val ids = listOf("甲", "乙", "丙").map { name ->
            val u = user()
            serverRequest(u, "breathe_out", "lawyer_id" to l.id, "call_type" to 1, "user_tel" to u.phone, ok = true)
            serverRequest(u, "invoice_class", "tele_id" to server.store.calls.last().id, "lawyer_id" to l.id, "invoice_class_id" to "1",
                    "tel" to "13800000000", "address" to "北京市东城区一号", "ticket_people" to name, ok = true)
            records(server.store.invoices).last()["id"]
        }
        loginAs(l)
        val c = listController()
        val unchecked = c.get().supportFragmentManager.fragments.first { it is InvoiceUncheckFragment } as InvoiceUncheckFragment
        val checked = c.get().supportFragmentManager.fragments.first { it is InvoiceCheckedFragment } as InvoiceCheckedFragment
        // pages of one: a failed second page, asked for again; then a return to the screen
        fun paging(pageSize: (Int) -> Unit, srf: SmartRefreshLayout, api: String, people: () -> List<String>, order: List<String>) {
            waitUntil("the invoices") { people().size == 3 }
            // With pages of one, the second page fails once and comes with the next pull, leaving
            // two rows. After pause and resume, only the first page's row is left.
            pageOfOneAgainAfterAFailure(srf, api) { pageSize(1) }
            assertEquals(order.take(2), people())
            c.pause().resume()
            settle()
            assertEquals(order.take(1), people())
        }
        paging({ unchecked.pageSize = it }, refresh(unchecked), "control", { unchecked.mData!!.map { it.ticket_people } }, listOf("丙", "乙", "甲"))
        // control_begin on every request moves all three to the checked tab, which is refreshed
        // before its own paging run.
        for (id in ids) serverRequest(l, "control_begin", "control_id" to id!!, ok = true)
        refresh(checked).autoRefresh()
        paging({ checked.pageSize = it }, refresh(checked), "apply", { checked.mData!!.map { it.ticket_people } }, listOf("丙", "乙", "甲"))
    }

    @Test
    fun k2_k3_aListThatFailsAfterTheScreenIsGoneLeavesItAlone() {
        loginAs(lawyer())
        for ((api, cls) in listOf("control" to InvoiceUncheckFragment::class.java, "apply" to InvoiceCheckedFragment::class.java)) {
            val c = listController()
            settle()
            // The refresh is started with failNext set for its api, and the screen is destroyed
            // before settle. There is no assertion, so the test passes as long as nothing throws.
            failNext(api)
            refresh(c.get().supportFragmentManager.fragments.first { cls.isInstance(it) }).autoRefresh()
            c.pause().stop().destroy()
            settle()
        }
    }
}
