/*
 * Tests registration from the login screen that the splash opens. The login screen holds the type
 * dialog, SMS code requests and the register panel. A personal user finishes registering on that
 * panel. A lawyer goes on to CertifyActivity, where a class picker and a photo picker are started
 * from intents caught with awaitIntent and launched by hand. Their results are passed back through
 * shadowOf(...).receiveResult, because nothing here delivers activity results on its own. The
 * final checks read what the server stored: user fields, SMS codes by session and uploaded files
 * by name.
 */
package com.garnotia.sllawer.auth

import android.os.Environment
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ListView
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.activity.BriefActivity
import com.garnotia.sllawer.ui.activity.CertifyActivity
import com.garnotia.sllawer.ui.activity.LoginActivity
import com.garnotia.sllawer.ui.activity.RegisterCatelogActivity
import com.garnotia.sllawer.utils.PreferencesUtils
import me.iwf.photopicker.PhotoPickerActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Jobs A4 to A8: the registration type, SMS codes, registering both roles, the agreement. */
class RegisterTest : FlowTest() {
    /**
     * Used in the successful lawyer test and expected back unchanged in the stored user.
     */
    private val idCard = "11010519491231002X"

    /** Fills the register panel; without [code] one is requested from the server. */
    private fun LoginActivity.fillRegister(phone: String, pass: String = PASS, code: String? = null, agree: Boolean = true) {
        type(R.id.etRPhone, phone)
        // The phone is already typed when getCode is tapped, so the server sends the code to it
        // and smsCode can look it up.
        type(R.id.etRRePassword, code ?: run { click(R.id.getCode); smsCode(phone) })
        type(R.id.etRPassword, pass)
        findViewById<CheckBox>(R.id.cbAgree).isChecked = agree
    }

    /** From the filled register panel of a lawyer to CertifyActivity; returns it and its intent. */
    private fun LoginActivity.toCertify(): Pair<CertifyActivity, android.content.Intent> {
        click(R.id.btnRegister)
        val intent = awaitIntent(CertifyActivity::class.java)
        // Launched with the intent that was caught, so the data that the login screen put in it
        // reaches CertifyActivity.
        return launch(CertifyActivity::class.java, intent) to intent
    }

    /** Opens the class picker and taps the subclasses at (category, subclass), then "确定". */
    private fun pickClasses(certify: CertifyActivity, vararg at: Pair<Int, Int>): RegisterCatelogActivity {
        certify.click(R.id.chooseType)
        val intent = awaitIntent(RegisterCatelogActivity::class.java)
        val picker = launch(RegisterCatelogActivity::class.java, intent)
        val first = picker.findViewById<RecyclerView>(R.id.mRvFirstClass)
        val second = picker.findViewById<RecyclerView>(R.id.mRvSecondClass)
        waitUntil("categories") { first.adapter!!.itemCount > 0 }
        // Each pair taps a category row, then a subclass row in the list that category fills.
        for ((c, s) in at) {
            first.row(c).performClick()
            second.row(s).performClick()
        }
        viewWithText(picker.window.decorView, "确定")!!.performClick()
        // The result is handed back only when the picker closed; a refused pick leaves it open
        // with no result.
        if (picker.isFinishing) shadowOf(certify).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        return picker
    }

    /** The licence photo, picked in the photo picker that CertifyActivity opens. */
    private fun pickLicence(certify: CertifyActivity): File {
        val photo = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "licence.jpg")
        photo.parentFile!!.mkdirs()
        // The file the photo picker lists first, whose bytes are compared later with what the
        // server stored.
        photo.writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3, 4, -1, -39))
        certify.click(R.id.mIvPic)
        val intent = awaitIntent(PhotoPickerActivity::class.java)
        val picker = launch(PhotoPickerActivity::class.java, intent)
        // Clicks the first item of the picker's list, which chooses the photo written above and
        // finishes the picker.
        find(picker.window.decorView, ListView::class.java)!!.performItemClick(null, 0, 0)
        shadowOf(certify).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        return photo
    }

    @Test
    fun registrationTypeIsChosenInTheDialog() {
        val login = splashToLogin()
        login.click(R.id.mPartRegister)
        val shown = texts(dialog().window!!.decorView)
        assertTrue(shown, shown.contains("普通用户注册") && shown.contains("律师注册"))
        // leaving the dialog without a choice goes back to the login panel
        dialog().dismiss()
        idle()
        // Closing the dialog without a choice must not open the register panel.
        assertNull(login.findViewById(R.id.etRPhone))
        login.openRegister(lawyer = false)
        assertFalse(dialog().isShowing)
        assertNotNull(login.findViewById(R.id.etRPhone))
    }

    @Test
    fun smsCodeIsBoundToTheCookieAndTheButtonCountsDown() {
        val login = splashToLogin()
        login.openRegister(lawyer = false)
        val phone = newPhone()
        login.type(R.id.etRPhone, phone)
        login.click(R.id.getCode)
        val code = smsCode(phone)
        // The code is stored under the session id taken from the saved cookie's sid value, so it
        // belongs to this device's session.
        assertEquals(code, server.store.smsCodes[pref("cookie").substringAfter("sid=").substringBefore(";")]!!.code)
        waitText(login.window.decorView, R.id.getCode, "重新获取(")
        // A tap during the countdown must not send a second code.
        login.click(R.id.getCode)
        idle()
        assertEquals(1, server.store.smsCodes.values.count { it.phone == phone })
    }

    @Test
    fun aCountdownRunningWhenTheAppClosedLocksTheButtonForTheRestOfTheMinute() {
        // Pretends a countdown started five seconds before the app was opened.
        PreferencesUtils.putLong(app, "code_timer", System.currentTimeMillis() - 5000)
        val login = splashToLogin()
        login.openRegister(lawyer = false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Reads the seconds from the button text between the bracket marks.
        val left = login.textOf(R.id.getCode).substringAfter("重新获取(").substringBefore(")").toInt()
        // The range leaves room for time spent between storing the start and reading the button.
        assertTrue("$left s left", left in 30..55)
    }

    @Test
    fun smsCodeRequestsAreChecked() {
        val login = splashToLogin()
        login.openRegister(lawyer = false)
        login.click(R.id.getCode)
        assertEquals("手机号不能为空", toast())
        login.type(R.id.etRPhone, "2345")
        login.click(R.id.getCode)
        assertEquals("请输入正确的11位手机号码", toast())
        val user = account()
        login.type(R.id.etRPhone, user.phone)
        login.click(R.id.getCode)
        waitUntil("refusal") { toast() == "该手机号已注册" }
        // A registered phone gets no code at all.
        assertTrue(server.store.smsCodes.values.none { it.phone == user.phone })
    }

    @Test
    fun personalUserRegistersAndLogsIn() {
        val login = splashToLogin()
        login.openRegister(lawyer = false)
        val phone = newPhone()
        login.fillRegister(phone, pass = "pass66")
        login.click(R.id.btnRegister)
        waitUntil("registered") { toast() == "注册成功" }
        assertFalse(server.store.byPhone(phone).lawyer)
        login.logIn(phone, "pass66")
        awaitStart(MainActivity::class.java)
    }

    @Test
    fun personalRegistrationIsChecked() {
        val login = splashToLogin()
        login.openRegister(lawyer = false)
        val phone = newPhone()
        for ((pass, code, agree, msg) in listOf(
            listOf("abc", "123456", true, "请输入6-8位数字或字母"), listOf(PASS, "", true, "验证码不能为空"),
            listOf(PASS, "12ab", true, "请输入正确的数字验证码"), listOf(PASS, "123456", false, "请同意用户协议"))) {
            // The table mixes types, so each row is a list of Any and its fields are cast back.
            login.fillRegister(phone, pass as String, code as String, agree as Boolean)
            login.click(R.id.btnRegister)
            assertEquals(msg, toast())
        }
        // a code the server did not send to this phone
        login.fillRegister(phone, code = "123456")
        login.click(R.id.btnRegister)
        waitUntil("wrong code") { toast() == "验证码错误" }
        // A refused registration must not create a user.
        assertNull(server.store.byPhone(phone))
    }

    @Test
    fun lawyerRegistersWithThreeClassesAndALicence() {
        val login = splashToLogin()
        login.openRegister(lawyer = true)
        val phone = newPhone()
        login.fillRegister(phone)
        val (certify, certifyIntent) = login.toCertify()
        pickClasses(certify, 0 to 0, 0 to 2, 1 to 1)
        // The labels show in the order the classes were picked.
        assertEquals("离婚纠纷 子女抚养 工伤赔偿", listOf(R.id.class1, R.id.class2, R.id.class3).joinToString(" ") { certify.textOf(it) })
        certify.type(R.id.mEtCard, idCard)
        certify.type(R.id.mEtEmail, "law@example.com")
        certify.type(R.id.mEtHouse, "明理律师事务所")
        val photo = pickLicence(certify)
        certify.click(R.id.mTvRegister)
        waitUntil("registered") { certify.isFinishing }
        assertEquals("注册成功,请重新登录", toast())
        // Passes the certify screen's result to the login screen, as a real return would.
        shadowOf(login).receiveResult(certifyIntent, shadowOf(certify).resultCode, null)

        val u = server.store.byPhone(phone)
        // The picks (0,0), (0,2) and (1,1) come back from the server as 101, 103 and 202, in pick
        // order.
        assertEquals(listOf("101", "103", "202", idCard), listOf(u.class_id1, u.class_id2, u.class_id3, u.id_card))
        // The stored licence is found by the last path segment of the saved URL and must hold
        // exactly the bytes written.
        assertArrayEquals(photo.readBytes(), server.store.files[u.lawyer_license.substringAfterLast('/')])
        login.logIn(phone, PASS, lawyer = true)
        awaitStart(MainActivity::class.java)
        assertEquals("2", pref("iden"))
    }

    @Test
    fun lawyerRegistrationIsChecked() {
        val login = splashToLogin()
        login.openRegister(lawyer = true)
        login.fillRegister(newPhone(), code = "123456")
        val (certify, _) = login.toCertify()
        certify.click(R.id.mTvRegister)
        assertEquals("请选择类别", toast())
        // the class picker takes exactly three
        val two = pickClasses(certify, 0 to 0, 0 to 1)
        assertEquals("必须选择三个", toast())
        assertFalse(two.isFinishing)
        pickClasses(certify, 0 to 0, 1 to 0, 1 to 1, 1 to 2)
        assertEquals("最多不能超过三个", toast())
        certify.type(R.id.mEtEmail, "law@example.com")
        certify.click(R.id.mTvRegister)
        assertEquals("请填全信息", toast())
        certify.type(R.id.mEtHouse, "明理律师事务所")
        pickLicence(certify)
        // An ID number that fails the screen's check is refused once all other fields are filled.
        certify.type(R.id.mEtCard, "110105194912310021")
        certify.click(R.id.mTvRegister)
        assertEquals("请输入合法身份证信息", toast())
    }

    @Test
    fun registrationAgreementFollowsTheChosenType() {
        // Each type needs a fresh login screen, since the dialog choice sets which agreement is
        // loaded.
        for ((lawyer, heading) in listOf(false to "用户注册协议", true to "律师入驻协议")) {
            val login = splashToLogin()
            login.openRegister(lawyer)
            login.click(R.id.mTvProtocal)
            val brief = awaitStart(BriefActivity::class.java)
            assertTrue(texts(brief.window.decorView).contains("注册协议"))
            val web = brief.findViewById<WebView>(R.id.mWebView)
            // The agreement reaches the WebView as data, so the last call of loadDataWithBaseURL
            // is checked for the type's heading.
            waitUntil("agreement text") { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains(heading) == true }
        }
    }
}
