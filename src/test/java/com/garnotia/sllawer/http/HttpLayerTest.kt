/*
 * Calls HttpHelper directly, without screens, and reads the answers through
 * ModuleBaseHttpRequestCallback subclasses: a new phone gets a code, registers and logs in, a
 * wrong password is refused, and a logged-in account reads its details. The callbacks arrive
 * asynchronously. Each one sets a local variable, and waitUntil polls that variable before the
 * assertions read it.
 */
package com.garnotia.sllawer.http

import com.garnotia.sllawer.AppTest
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.AccountResponse
import com.garnotia.sllawer.http.response.LoginResponse
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.http.response.RegisterUserResponse
import com.garnotia.sllawer.utils.PreferencesUtils
import okhttp3.Headers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HttpLayerTest : AppTest() {

    @Test
    fun registeredAccountLogsInAndAWrongPasswordIsRefused() {
        val http = HttpHelper.getInstance()
        val phone = newPhone()
        var codeSent = false
        http.postGetCode(phone, 2, object : ModuleBaseHttpRequestCallback<RegisterCodeResponse>() {
            override fun getHeader(headers: Headers?) {
                // The code response's Set-Cookie header is kept under "cookie" in preferences
                // before postRegister is called.
                PreferencesUtils.putString(app, "cookie", headers?.get("Set-Cookie"))
                codeSent = true
            }
        })
        waitUntil("the SMS code") { codeSent }
        // The code is read from the server's store of sent codes, picked by this phone.
        val sms = server.store.smsCodes.values.first { it.phone == phone }

        var registered = false
        http.postRegister(phone, PASS, sms.code, object : ModuleBaseHttpRequestCallback<RegisterUserResponse>() {
            override fun onLogicSuccess(t: RegisterUserResponse?) {
                registered = true
            }
        })
        waitUntil("registration") { registered }

        var login: LoginResponse? = null
        http.postLogin(phone, PASS, "1", object : ModuleBaseHttpRequestCallback<LoginResponse>() {
            override fun onLogicSuccess(t: LoginResponse?) {
                login = t
            }
        })
        waitUntil("login") { login != null }
        assertEquals(200, login!!.code)
        assertEquals("1", login!!.data.iden_category)
        // user_id in the login answer is the server's id for this phone, as a string.
        assertEquals(server.store.byPhone(phone).id.toString(), login!!.data.user_id)

        var failed: LoginResponse? = null
        var failure: String? = null
        http.postLogin(phone, "wrong1", "1", object : ModuleBaseHttpRequestCallback<LoginResponse>() {
            override fun onLogicSuccess(t: LoginResponse?) {
                login = null
            }

            override fun onLogicFailure(t: LoginResponse?) {
                failed = t
            }

            // The wait is on onFailure's message. The response given to onLogicFailure carries
            // that same msg and no data.
            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                failure = msg
            }
        })
        waitUntil("the refusal") { failure != null }
        assertEquals("账号或密码错误", failed!!.msg)
        assertEquals(failed!!.msg, failure)
        assertNull(failed!!.data)
    }

    @Test
    fun accountDetailsComeFromTheAccountEndpoint() {
        val u = account()
        loginAs(u)
        var details: AccountResponse? = null
        HttpHelper.getInstance().getPersonalData(object : ModuleBaseHttpRequestCallback<AccountResponse>() {
            override fun onLogicSuccess(t: AccountResponse?) {
                details = t
            }
        })
        waitUntil("the account") { details != null }
        assertEquals(u.id.toString(), details!!.data.id)
    }
}
