package com.garnotia.sllawer.auth

import android.os.Environment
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

/** Jobs A4 to A8: choosing the registration type, SMS codes, registering both roles, the agreement. */
class RegisterTest : FlowTest() {
    private val idCard = "11010519491231002X"

    /** The register panel filled for [phone]; the code is fetched from the server unless given. */
    private fun LoginActivity.fillRegister(phone: String, pass: String = PASS, code: String? = null, agree: Boolean = true) {
        type(R.id.etRPhone, phone)
        val sms = code ?: run {
            click(R.id.getCode)
            smsCode(phone)
        }
        type(R.id.etRRePassword, sms)
        type(R.id.etRPassword, pass)
        findViewById<CheckBox>(R.id.cbAgree).isChecked = agree
    }

    /** Picks the subclasses at (category, subclass) positions and returns the picker's result. */
    private fun pickClasses(picker: RegisterCatelogActivity, vararg at: Pair<Int, Int>) {
        val first = picker.findViewById<RecyclerView>(R.id.mRvFirstClass)
        val second = picker.findViewById<RecyclerView>(R.id.mRvSecondClass)
        waitUntil("categories") { first.adapter!!.itemCount > 0 }
        for ((c, s) in at) {
            first.row(c).performClick()
            second.row(s).performClick()
        }
        viewWithText(picker.window.decorView, "确定")!!.performClick()
    }

    /** The licence photo picked in the photo picker that CertifyActivity opens. */
    private fun pickLicence(certify: CertifyActivity): File {
        val photo = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "licence.jpg")
        photo.parentFile!!.mkdirs()
        photo.writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3, 4, -1, -39))
        certify.click(R.id.mIvPic)
        val intent = awaitIntent(PhotoPickerActivity::class.java)
        val picker = launch(PhotoPickerActivity::class.java, intent)
        val list = find(picker.window.decorView, ListView::class.java)!!
        list.performItemClick(null, 0, 0)
        shadowOf(certify).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        return photo
    }

    @Test
    fun registrationTypeIsChosenInTheDialog() {
        val login = splashToLogin()
        login.click(R.id.mPartRegister)
        val choice = dialog()
        assertTrue(choice.isShowing)
        val shown = texts(choice.window!!.decorView)
        assertTrue(shown, shown.contains("普通用户注册") && shown.contains("律师注册"))
        // leaving the dialog without a choice goes back to the login panel
        choice.dismiss()
        idle()
        assertNotNull(login.findViewById(R.id.etPhoneLogin))
        assertNull(login.findViewById(R.id.etRPhone))
        // a choice closes it and keeps the register panel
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
        val sid = pref("cookie").substringAfter("sid=").substringBefore(";")
        assertEquals(code, server.store.smsCodes[sid]!!.code)
        waitText(login.window.decorView, R.id.getCode, "重新获取(")
        // while it counts down, another tap sends nothing
        login.click(R.id.getCode)
        idle()
        assertEquals(1, server.store.smsCodes.values.count { it.phone == phone })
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
        // a registered phone is refused by the server
        val user = account()
        login.type(R.id.etRPhone, user.phone)
        login.click(R.id.getCode)
        waitUntil("refusal") { toast() == "该手机号已注册" }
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
        assertNotNull(login.findViewById(R.id.etPhoneLogin))
        assertFalse(server.store.byPhone(phone).lawyer)

        login.logIn(phone, "pass66")
        awaitStart(MainActivity::class.java)
        assertEquals("1", pref("iden"))
    }

    @Test
    fun personalRegistrationIsChecked() {
        val login = splashToLogin()
        login.openRegister(lawyer = false)
        val phone = newPhone()
        login.fillRegister(phone, pass = "abc", code = "123456")
        login.click(R.id.btnRegister)
        assertEquals("请输入6-8位数字或字母", toast())
        login.fillRegister(phone, code = "")
        login.click(R.id.btnRegister)
        assertEquals("验证码不能为空", toast())
        login.fillRegister(phone, code = "12ab")
        login.click(R.id.btnRegister)
        assertEquals("请输入正确的数字验证码", toast())
        login.fillRegister(phone, code = "123456", agree = false)
        login.click(R.id.btnRegister)
        assertEquals("请同意用户协议", toast())
        // a code the server did not send to this phone
        login.fillRegister(phone, code = "123456")
        login.click(R.id.btnRegister)
        waitUntil("wrong code") { toast() == "验证码错误" }
        assertNull(server.store.byPhone(phone))
    }

    @Test
    fun lawyerRegistersWithThreeClassesAndALicence() {
        val login = splashToLogin()
        login.openRegister(lawyer = true)
        val phone = newPhone()
        login.fillRegister(phone)
        login.click(R.id.btnRegister)
        val certifyIntent = awaitIntent(CertifyActivity::class.java)
        val certify = launch(CertifyActivity::class.java, certifyIntent)

        certify.click(R.id.chooseType)
        val classesIntent = awaitIntent(RegisterCatelogActivity::class.java)
        val classes = launch(RegisterCatelogActivity::class.java, classesIntent)
        pickClasses(classes, 0 to 0, 0 to 2, 1 to 1)
        assertEquals(1111, shadowOf(classes).resultCode)
        shadowOf(certify).receiveResult(classesIntent, 1111, shadowOf(classes).resultIntent)
        assertEquals("离婚纠纷\n子女抚养\n工伤赔偿", listOf(R.id.class1, R.id.class2, R.id.class3).joinToString("\n") { certify.textOf(it) })

        certify.type(R.id.mEtCard, idCard)
        certify.type(R.id.mEtEmail, "law@example.com")
        certify.type(R.id.mEtHouse, "明理律师事务所")
        val photo = pickLicence(certify)
        certify.click(R.id.mTvRegister)
        waitUntil("registered") { certify.isFinishing }
        assertEquals("注册成功,请重新登录", toast())
        shadowOf(login).receiveResult(certifyIntent, shadowOf(certify).resultCode, null)

        val u = server.store.byPhone(phone)
        assertTrue(u.lawyer)
        assertEquals(listOf("101", "103", "202"), listOf(u.class_id1, u.class_id2, u.class_id3))
        assertEquals(idCard, u.id_card)
        assertArrayEquals(photo.readBytes(), server.store.files[u.lawyer_license.substringAfterLast('/')])
        login.logIn(phone, PASS, lawyer = true)
        awaitStart(MainActivity::class.java)
        assertEquals("2", pref("iden"))
    }

    @Test
    fun lawyerRegistrationIsChecked() {
        val login = splashToLogin()
        login.openRegister(lawyer = true)
        val phone = newPhone()
        login.fillRegister(phone, code = "123456")
        login.click(R.id.btnRegister)
        val certifyIntent = awaitIntent(CertifyActivity::class.java)
        val certify = launch(CertifyActivity::class.java, certifyIntent)
        certify.click(R.id.mTvRegister)
        assertEquals("请选择类别", toast())

        // the class picker takes exactly three
        certify.click(R.id.chooseType)
        val classesIntent = awaitIntent(RegisterCatelogActivity::class.java)
        val classes = launch(RegisterCatelogActivity::class.java, classesIntent)
        pickClasses(classes, 0 to 0, 0 to 1)
        assertEquals("必须选择三个", toast())
        assertFalse(classes.isFinishing)
        pickClasses(classes, 1 to 0, 1 to 1)
        assertEquals("最多不能超过三个", toast())
        assertTrue(classes.isFinishing)
        shadowOf(certify).receiveResult(classesIntent, 1111, shadowOf(classes).resultIntent)

        certify.type(R.id.mEtCard, idCard)
        certify.type(R.id.mEtEmail, "law@example.com")
        certify.click(R.id.mTvRegister)
        assertEquals("请填全信息", toast())
        certify.type(R.id.mEtHouse, "明理律师事务所")
        pickLicence(certify)
        certify.type(R.id.mEtCard, "110105194912310021")
        certify.click(R.id.mTvRegister)
        assertEquals("请输入合法身份证信息", toast())
        // the server checks the code the app carries over from the register panel
        certify.type(R.id.mEtCard, idCard)
        certify.click(R.id.mTvRegister)
        waitUntil("wrong code") { toast() == "验证码错误" }
        assertFalse(certify.isFinishing)
        assertNull(server.store.byPhone(phone))
    }

    @Test
    fun registrationAgreementFollowsTheChosenType() {
        for ((lawyer, heading) in listOf(false to "用户注册协议", true to "律师入驻协议")) {
            val login = splashToLogin()
            login.openRegister(lawyer)
            login.click(R.id.mTvProtocal)
            val brief = awaitStart(BriefActivity::class.java)
            assertEquals(if (lawyer) "4" else "3", brief.intent.getStringExtra("type"))
            val web = brief.findViewById<WebView>(R.id.mWebView)
            waitUntil("agreement text") { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains(heading) == true }
            assertTrue(texts(brief.window.decorView).contains("注册协议"))
        }
    }
}
