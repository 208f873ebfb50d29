package com.garnotia.sllawer.auth

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.garnotia.sllawer.AppTest
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.activity.LoginActivity
import com.garnotia.sllawer.ui.activity.SplashActivity
import com.garnotia.sllawer.utils.PreferencesUtils
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Steps a user takes through the app's screens, shared by the account tests. */
abstract class FlowTest : AppTest() {

    fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    fun Activity.type(id: Int, text: String) = window.decorView.type(id, text)
    fun View.click(id: Int) = findViewById<View>(id)!!.performClick()
    fun Activity.click(id: Int) = window.decorView.click(id)
    fun Activity.textOf(id: Int): String = text(window.decorView, id)
    fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    fun pref(key: String): String = PreferencesUtils.getString(app, key)

    /** The first visible view under [root] that shows exactly [text]. */
    fun viewWithText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text && root.isShown) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The first view of type [cls] under [root]. */
    fun <T : View> find(root: View, cls: Class<T>): T? {
        if (cls.isInstance(root)) return cls.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), cls)?.let { return it }
        return null
    }

    /** Row [position] of a list, after a layout pass. */
    fun RecyclerView.row(position: Int): View {
        measure(0, 0); layout(0, 0, 1000, 3000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Waits until the app starts an activity that [matches] (skipping other starts) and returns the intent. */
    fun awaitIntent(what: String = "activity start", matches: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        waitUntil(what) {
            while (found == null) {
                val next = shadowOf(app).nextStartedActivity ?: break
                if (matches(next)) found = next
            }
            found != null
        }
        return found!!
    }

    fun awaitIntent(cls: Class<*>): Intent = awaitIntent(cls.simpleName) { it.component?.className == cls.name }

    fun <T : Activity> awaitStart(cls: Class<T>): T = launch(cls, awaitIntent(cls))

    /** The launcher's start without a token: the splash opens the login screen. */
    fun splashToLogin(): LoginActivity {
        launch(SplashActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return awaitStart(LoginActivity::class.java)
    }

    /** The SMS code that the server sent to [phone] (it prints it instead of sending it). */
    fun smsCode(phone: String): String {
        waitUntil("SMS code to $phone") { server.store.smsCodes.values.any { it.phone == phone } && pref("cookie").isNotEmpty() }
        return server.store.smsCodes.values.last { it.phone == phone }.code
    }

    /** Fills the login form and taps the button of the role; the caller checks the result. */
    fun LoginActivity.logIn(phone: String, pass: String, lawyer: Boolean = false) {
        type(R.id.etPhoneLogin, phone)
        type(R.id.etPasswordLogin, pass)
        click(if (lawyer) R.id.mTvLoginLawer else R.id.mTvLoginUser)
    }

    /** Opens the register tab and picks the type in the dialog it shows. */
    fun LoginActivity.openRegister(lawyer: Boolean) {
        click(R.id.mPartRegister)
        dialog().click(if (lawyer) R.id.llLaw else R.id.llUser)
        idle()
    }
}
