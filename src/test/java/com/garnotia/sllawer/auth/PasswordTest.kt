/*
 * Covers recovering a password from the login screen's link. A phone, an SMS code the server
 * stored and two matching passwords reset the server-side password, after which the screen returns
 * to login. The old password then fails and the new one opens the main screen. The checks test an
 * unregistered phone, mismatched passwords and a code never sent.
 */
package com.garnotia.sllawer.auth

import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.activity.ChangePasswordActivity
import com.garnotia.sllawer.ui.activity.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job A9: recovering a forgotten password from the login screen. */
class PasswordTest : FlowTest() {

    /**
     * Types all four fields; [again] defaults to [pass], so a mismatch happens only when a test
     * asks for it.
     */
    private fun ChangePasswordActivity.fill(phone: String, code: String, pass: String, again: String = pass) {
        type(R.id.mEtRPhone, phone)
        type(R.id.mEtCode, code)
        type(R.id.mEtRPassword, pass)
        type(R.id.mEtReCover, again)
    }

    @Test
    fun forgottenPasswordIsResetWithAnSmsCode() {
        val user = account()
        val login = splashToLogin()
        login.click(R.id.mTvForget)
        val change = awaitStart(ChangePasswordActivity::class.java)
        assertTrue(texts(change.window.decorView).contains("找回密码"))
        // The phone must be in its field before the code is requested; fill types it again
        // afterwards.
        change.type(R.id.mEtRPhone, user.phone)
        change.click(R.id.mTvGetCode)
        change.fill(user.phone, smsCode(user.phone), "newpw9")
        change.click(R.id.mTvRegisterUserAction)

        val again = awaitStart(LoginActivity::class.java)
        assertTrue(change.isFinishing)
        // The server's copy of the password changed, so the old PASS is expected to fail next.
        assertEquals("newpw9", user.pass)
        again.logIn(user.phone, PASS)
        waitUntil("old password refused") { toast() == "账号或密码错误" }
        again.logIn(user.phone, "newpw9")
        awaitStart(MainActivity::class.java)
    }

    @Test
    fun passwordRecoveryIsChecked() {
        val user = account()
        val login = splashToLogin()
        login.click(R.id.mTvForget)
        val change = awaitStart(ChangePasswordActivity::class.java)
        // no code goes to a phone that has no account
        change.type(R.id.mEtRPhone, newPhone())
        change.click(R.id.mTvGetCode)
        waitUntil("unknown phone") { toast() == "该手机号未注册" }

        // A mismatch is caught on the device: its toast is checked at once, with no wait for the
        // server.
        change.fill(user.phone, "123456", "newpw9", "newpw8")
        change.click(R.id.mTvRegisterUserAction)
        assertEquals("两次输入密码不一致", toast())
        // Matching passwords with a code the server never sent reach the server and are refused
        // there.
        change.fill(user.phone, "123456", "newpw9")
        change.click(R.id.mTvRegisterUserAction)
        waitUntil("wrong code") { toast() == "验证码错误" }
        assertFalse(change.isFinishing)
        // Nothing was reset: the screen stays open and the password is still PASS.
        assertEquals(PASS, user.pass)
    }
}
