/*
 * Checks logging in from the splash screen for both roles and the refusals that leave the user on
 * the login screen. loginLeadsToMain holds both successful logins. It creates a server account and
 * starts the app without a token, then counts login broadcasts and logs in. After that it compares
 * stored preferences, the server session and the mine tab with what the role should produce.
 */
package com.garnotia.sllawer.auth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs A2 and A3: logging in from the app's start. */
class LoginTest : FlowTest() {

    private fun loginLeadsToMain(lawyer: Boolean) {
        val user = account(lawyer = lawyer)
        val login = splashToLogin()
        var broadcasts = 0
        // Counts every login_success broadcast sent from here on, so a login that fires it twice
        // fails below.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts++
            }
        }, IntentFilter("login_success"))

        login.logIn(user.phone, PASS, lawyer)
        val main = awaitStart(MainActivity::class.java)
        assertTrue(login.isFinishing)
        // The role code saved locally must match the one the server stored for the session.
        val iden = if (lawyer) "2" else "1"
        assertEquals(iden, pref("iden"))
        // The saved token must name a live server session that belongs to this user.
        val session = server.store.sessions[pref("token")]!!
        assertEquals(user, session.user)
        assertEquals(iden, session.iden)
        assertEquals(user.id.toString(), app.userInfo.id)
        assertEquals(1, broadcasts)
        // the mine tab shows the account and the role's entries
        waitUntil("the mine tab") { main.mineFragment?.view != null }
        val mine = main.mineFragment!!.view!!
        waitText(mine, R.id.mTvName, user.phone)
        // The card entry on the mine tab appears only for a lawyer.
        assertEquals(if (lawyer) View.VISIBLE else View.GONE, mine.findViewById<View>(R.id.mMyCard).visibility)
    }

    @Test
    fun personalUserLogsIn() = loginLeadsToMain(lawyer = false)

    @Test
    fun lawyerLogsIn() = loginLeadsToMain(lawyer = true)

    @Test
    fun refusedLoginsShowTheServersMessageAndStay() {
        val user = account()
        val login = splashToLogin()
        // The first two are caught before any request; the wrong password is refused by the
        // server, so each is awaited.
        for ((phone, pass, msg) in listOf(Triple("", PASS, "手机号不能为空"), Triple("1234", PASS, "请输入正确的11位手机号码"),
                Triple(user.phone, "wrong99", "账号或密码错误"))) {
            login.logIn(phone, pass)
            waitUntil(msg) { toast() == msg }
        }
        // a personal account may not log in with the lawyer button
        login.logIn(user.phone, PASS, lawyer = true)
        waitUntil("role refusal") { toast() == "该账号不是律师账号" }
        idle()
        assertFalse(login.isFinishing)
        // No screen was started and no token saved by any of the refused attempts.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("", pref("token"))
    }
}
