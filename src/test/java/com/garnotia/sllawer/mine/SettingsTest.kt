/*
 * Tests of the settings screen and what it leads to: version and cache size, clearing the cache,
 * the about page of each role, a lawyer's service switches, feedback, and logging out. Logging out
 * is also checked when a session has ended on the server and when a reply carries code 1002; both
 * must return the app to the login screen with an empty token.
 */
package com.garnotia.sllawer.mine

import android.view.View
import android.webkit.WebView
import cn.finalteam.okhttpfinal.OkHttpFinal
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.activity.BriefActivity
import com.garnotia.sllawer.ui.activity.FeedBackActivity
import com.garnotia.sllawer.ui.activity.LoginActivity
import com.suke.widget.SwitchButton
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Jobs L7 to L9: settings, feedback and logging out. */
class SettingsTest : MineFlow() {

    /**
     * Checks that about us receives the type extra and that the HTML loaded into the web view
     * contains the heading; the tests pass type "1" for a personal user and "2" for a lawyer.
     */
    private fun aboutUs(setting: android.app.Activity, type: String, heading: String) {
        setting.click(R.id.mRlAboutUs)
        val brief = awaitStart(BriefActivity::class.java)
        assertEquals(type, brief.intent.getStringExtra("type"))
        val web = brief.findViewById<WebView>(R.id.mWebView)
        waitUntil("about us") { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains(heading) == true }
    }

    @Test
    fun settingsShowVersionAboutUsAndClearTheCache() {
        // 3 × 1024 = 3072 bytes in the cache directory, shown below as 3.00KB.
        File(app.cacheDir, "pictures.tmp").writeBytes(ByteArray(3 * 1024))
        val setting = openSettings(openMine(account()))
        // The lawyer service block is hidden for a personal user.
        assertEquals(View.GONE, setting.findViewById<View>(R.id.mLlLawyerService).visibility)
        assertEquals("1.7.1", setting.textOf(R.id.mTvVersion))
        assertEquals("3.00KB", setting.textOf(R.id.mTvCache))
        aboutUs(setting, "1", "本平台为个人用户")

        setting.click(R.id.mRlClear)
        confirm()
        // After clearing, the size reads 0KB and the file is gone.
        waitText(setting.window.decorView, R.id.mTvCache, "0KB")
        assertFalse(File(app.cacheDir, "pictures.tmp").exists())
    }

    @Test
    fun lawyerSettingsMirrorAndChangeTheServiceSwitches() {
        val lawyer = account(lawyer = true)
        // The telephone status is set on the server before the screen opens, so its switch must
        // come up checked while the place switch stays off.
        lawyer.telephone_con_status = "1"
        val setting = openSettings(openMine(lawyer))
        assertEquals(View.VISIBLE, setting.findViewById<View>(R.id.mLlLawyerService).visibility)
        val tel = setting.findViewById<SwitchButton>(R.id.mSwTel)
        val place = setting.findViewById<SwitchButton>(R.id.mSwPlace)
        waitUntil("service states") { tel.isChecked }
        assertFalse(place.isChecked)
        // only the user's own toggles go to the server
        assertEquals("0", lawyer.line_con_status)
        // Turning on the place switch must set line_con_status to 1 and show the toast of taking
        // orders.
        place.toggle(false)
        waitUntil("place service on") { lawyer.line_con_status == "1" && toast() == "开始接单啦" }
        tel.toggle(false)
        waitUntil("telephone service off") { lawyer.telephone_con_status == "0" }
        aboutUs(setting, "2", "本平台连接执业律师")
    }

    @Test
    fun feedbackIsSent() {
        val user = account()
        val setting = openSettings(openMine(user))
        setting.click(R.id.mRlReply)
        val feedback = awaitStart(FeedBackActivity::class.java)
        feedback.click(R.id.mTvRegisterUserAction)
        // An empty feedback is refused with a toast.
        assertEquals("请填写您的意见", toast())
        feedback.type(R.id.mEtFeedBack, "希望增加夜间咨询")
        feedback.click(R.id.mTvRegisterUserAction)
        waitUntil("sent") { feedback.isFinishing }
        assertEquals("提交成功，感谢您的支持", toast())
        // the server keeps feedback in a class of its own package: its fields are read by name
        val sent = (server.store.advice as List<*>).map { a -> listOf("user", "text").map { a!!.javaClass.getDeclaredField(it).apply { isAccessible = true }.get(a) } }
        // Only this user's entries are compared, so entries from other accounts don't matter.
        assertEquals(listOf(listOf(user, "希望增加夜间咨询")), sent.filter { it[0] == user })
    }

    @Test
    fun logOutClearsTheSessionAndOpensLogin() {
        val setting = openSettings(openMine(account()))
        setting.click(R.id.mTvRegisterUserAction)
        awaitStart(LoginActivity::class.java)
        // The queue must hold no second start of LoginActivity.
        assertTrue("one login screen", generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == LoginActivity::class.java.name })
        assertEquals("", pref("token"))
        // hasJpushLogin goes back to 0, so the next login registers the device again.
        assertEquals(0, com.garnotia.sllawer.utils.PreferencesUtils.getInt(app, "hasJpushLogin", -1))
        assertTrue(app.userInfo.id.isNullOrEmpty())
        assertTrue(setting.isFinishing)
    }

    @Test
    fun anExpiredSessionLogsOut() {
        val user = account()
        loginAs(user)
        // Every session of the user is removed, so the stored token has no session when the app
        // starts.
        server.store.logoutAll(user)
        val main = launch(MainActivity::class.java)
        awaitStart(LoginActivity::class.java)
        assertEquals("", pref("token"))
        assertTrue(main.isFinishing)
    }

    @Test
    fun serverCode1002LogsOut() {
        loginAs(account())
        // the stand-in never answers 1002, so one reply is rewritten on its way to the app
        OkHttpFinal.getInstance().init(OkHttpFinalConfiguration.Builder().setInterceptors(listOf(Interceptor { chain ->
            val reply = chain.proceed(chain.request())
            // Only the body of the get_tel reply is replaced with code 1002; every other reply
            // passes unchanged.
            if (!chain.request().url().encodedPath().endsWith("/get_tel")) reply
            else reply.newBuilder().body(ResponseBody.create(MediaType.parse("application/json"),
                "{\"code\":1002,\"msg\":\"账号异常\",\"data\":null}")).build()
        })).build())
        // The 1002 reply must end the session exactly as an expired one does: the login screen
        // opens and the token is emptied.
        val main = launch(MainActivity::class.java)
        awaitStart(LoginActivity::class.java)
        assertEquals("", pref("token"))
        assertTrue(main.isFinishing)
    }
}
