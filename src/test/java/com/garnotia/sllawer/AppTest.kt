package com.garnotia.sllawer

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.LocalBroadcastManager
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.utils.ActUtils
import com.garnotia.sllawer.utils.ContextHelper
import com.garnotia.sllawer.utils.PreferencesUtils
import cn.finalteam.okhttpfinal.HttpTaskHandler
import cn.finalteam.okhttpfinal.OkHttpFinal
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import okhttp3.Interceptor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import standin.User
import org.greenrobot.eventbus.EventBus
import java.io.IOException
import java.lang.reflect.Modifier
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Base of the app's tests: the app runs under Robolectric against the stand-in server, which
 * starts once and which the "sllawer.api" setting points the app at.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: StandInServer by lazy {
            val s = StandInServer.start(0)
            System.setProperty("sllawer.api", s.baseUrl())
            s
        }
        private val phones = AtomicInteger()
        const val PASS = "abc123"
    }

    lateinit var app: LawApplication

    @Before
    fun startApp() {
        server
        app = RuntimeEnvironment.getApplication() as LawApplication
        shadowOf(app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.CAMERA
        )
    }

    /**
     * Each test is a new start of the app's process, but the classes stay loaded between tests:
     * the requests still running are cancelled, so that no reply reaches the next test, and the
     * process-wide singletons (the app's own, the local broadcasts, the event bus) are dropped,
     * so that the next test's application sets them up again and no screen of this test hears
     * the next one's events.
     */
    @After
    fun endProcess() {
        HttpTaskHandler.getInstance().task.values.flatten().forEach { it.cancel(true) }
        for (cls in listOf(HttpHelper::class.java, ContextHelper::class.java, ActUtils::class.java,
                LocalBroadcastManager::class.java, EventBus::class.java)) {
            val field = cls.declaredFields.first { Modifier.isStatic(it.modifiers) && it.type == cls }
            field.isAccessible = true
            field.set(null, null)
        }
        // an animation still running (a progress dialog's) would keep the next test's from getting frames
        (Class.forName("android.animation.AnimationHandler").getField("sAnimatorHandler").get(null) as ThreadLocal<*>).remove()
    }

    /** A phone number no other test uses. */
    fun newPhone(): String = "139" + String.format("%08d", phones.incrementAndGet())

    /** An account on the stand-in server, as a registration would leave it. */
    fun account(lawyer: Boolean = false, balance: Int = 0, classes: List<String> = listOf("101", "201", "301")): User {
        val u = User(server.store.newId(), newPhone(), PASS)
        u.lawyer = lawyer
        if (lawyer) {
            u.con_status = 1
            u.class_id1 = classes[0]; u.class_id2 = classes[1]; u.class_id3 = classes[2]
            u.office_name = "明德律师事务所"
        }
        u.balance = BigDecimal(balance)
        server.store.users[u.id] = u
        return u
    }

    /** Leaves the app logged in as the account in the role ("1" personal, "2" lawyer), as LoginActivity does. */
    fun loginAs(u: User, iden: String = if (u.lawyer) "2" else "1"): String {
        val token = server.store.login(u, iden).token
        PreferencesUtils.putString(app, "token", token)
        PreferencesUtils.putString(app, "iden", iden)
        PreferencesUtils.putInt(app, "hasJpushLogin", 1)
        val info = app.userInfo
        info.id = u.id.toString()
        app.saveUserInfo(info)
        return token
    }

    /** The main screen, logged in as the account in the role [iden]. */
    open fun main(u: User, iden: String = if (u.lawyer) "2" else "1"): MainActivity {
        loginAs(u, iden)
        return launch(MainActivity::class.java)
    }

    /**
     * A form request to the stand-in server from another device of [u], logged in there in the role
     * [iden], for what a test starts from or checks; the reply's envelope, which with [ok] must be a success.
     */
    fun serverRequest(u: User, path: String, vararg params: Pair<String, Any>,
                      iden: String = if (u.lawyer) "2" else "1", ok: Boolean = false): JSONObject {
        val token = server.store.login(u, iden).token
        val body = (params.toList() + ("token" to token)).joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(body.toByteArray()) }
        val reply = JSON.parseObject(c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) })
        if (ok) assertEquals(reply.toJSONString(), 200, reply.getIntValue("code"))
        return reply
    }

    /** The app's next request to the endpoint [api] fails as a lost connection would, with no reply. */
    fun failNext(api: String) {
        val once = AtomicBoolean(true)
        OkHttpFinal.getInstance().init(OkHttpFinalConfiguration.Builder().setInterceptors(listOf(Interceptor { chain ->
            if (chain.request().url().encodedPath().endsWith("/$api") && once.getAndSet(false)) throw IOException("connection lost")
            chain.proceed(chain.request())
        })).build())
    }

    /**
     * Waits until no request is in flight and their replies have been handled. A task leaves the
     * list just before its reply is posted to the main thread, so the list is looked at again a
     * moment later.
     */
    fun settle() {
        val tasks = HttpTaskHandler.getInstance().task
        fun done() = tasks.isEmpty().also { idle() } && tasks.isEmpty()
        waitUntil("replies") { done() && Thread.sleep(20).let { done() } }
    }

    /** The pull-to-refresh layout of a list fragment. */
    fun refresh(f: Fragment): SmartRefreshLayout = f.view!!.findViewById(R.id.mSrf)

    /** Whether the pull-to-refresh layout still waits for a page. */
    fun loading(srf: SmartRefreshLayout) =
        SmartRefreshLayout::class.java.getDeclaredField("mLoading").run { isAccessible = true; getBoolean(srf) }

    /** A pull for the next page that fails on [api] as a lost connection would, then the pull that asks again. */
    fun pullAgainAfterAFailure(srf: SmartRefreshLayout, api: String) {
        settle()
        failNext(api)
        repeat(2) {
            assertTrue(srf.autoLoadMore())
            settle()
        }
    }

    /** Pages of one, set by [pagesOfOne], from a refresh ([page1] tells it has come); then a second page that fails on [api] and is asked for again. */
    fun pageOfOneAgainAfterAFailure(srf: SmartRefreshLayout, api: String, page1: () -> Boolean = { true }, pagesOfOne: () -> Unit) {
        settle()
        pagesOfOne()
        srf.autoRefresh()
        waitUntil("page 1", cond = page1)
        pullAgainAfterAFailure(srf, api)
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 30000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(15)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup().get()

    /** The activity that [from] started last, launched as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertTrue("expected ${cls.simpleName}, got ${intent?.component?.className}", intent?.component?.className == cls.name)
        return launch(cls, intent)
    }

    fun startedIntent(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    fun waitText(root: View, id: Int, expected: String) =
        waitUntil("\"$expected\" in view") { root.findViewById<TextView>(id)?.text?.toString()?.contains(expected) == true }

    /** The dialog shown last. */
    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Taps the confirm button of the dialog shown last, which shows the text [shows]. */
    fun confirm(shows: String = "") {
        val d = dialog()
        assertTrue(texts(d.window!!.decorView).contains(shows))
        d.findViewById<View>(R.id.confirm_btn).performClick()
    }

    fun FragmentActivity.fragment(index: Int): Fragment = supportFragmentManager.fragments[index]

    /** The texts of every TextView under the view, for asserting what a screen shows. */
    fun texts(root: View): String {
        val sb = StringBuilder()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) sb.append(v.text).append('\n')
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return sb.toString()
    }

    fun shows(activity: Activity, text: String) =
        waitUntil("\"$text\" on ${activity.javaClass.simpleName}") { texts(activity.window.decorView).contains(text) }
}
