package com.garnotia.sllawer.mine

import android.view.View
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.auth.FlowTest
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.activity.SettingActivity
import com.garnotia.sllawer.ui.indicator.TabPageIndicator
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import standin.User

/** The mine tab of MainActivity, opened as a logged-in user. */
abstract class MineFlow : FlowTest() {
    lateinit var main: ActivityController<MainActivity>

    /** MainActivity as [user] in the role [iden], switched to the mine tab once it has loaded. */
    fun openMine(user: User, iden: String = if (user.lawyer) "2" else "1"): View {
        loginAs(user, iden)
        main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<TabPageIndicator>(R.id.indicator).getChildAt(3).performClick()
        waitUntil("the mine tab") { main.get().mineFragment?.view != null }
        val mine = main.get().mineFragment!!.view!!
        waitUntil("the profile") { text(mine, R.id.tvBalance).startsWith("余额") }
        settle()
        return mine
    }

    /** Back on the main screen after a child screen closed: the tab loads again. */
    fun backToMain() {
        main.pause().resume()
        idle()
    }

    fun openSettings(mine: View): SettingActivity {
        mine.findViewById<TitleBar>(R.id.mTitleBar).getChildAt(0).performClick()
        return awaitStart(SettingActivity::class.java)
    }
}
