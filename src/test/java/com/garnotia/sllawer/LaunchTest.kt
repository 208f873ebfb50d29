/*
 * Drives the app from the launcher's entry point. The launcher intent is resolved through the
 * manifest, the splash screen runs and finishes, and the screen it starts is then launched with
 * the splash's own intent. One test stores no token and expects the login form. The other two log
 * an account in first, then check the main screen's four tabs, that tapping the tab indicator
 * moves the pager, and that the home tab fills its news list from the server's data.
 */
package com.garnotia.sllawer

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.allure.lbanners.LMBanners
import com.garnotia.sllawer.ui.BaseViewPager
import com.garnotia.sllawer.ui.activity.LoginActivity
import com.garnotia.sllawer.ui.activity.SplashActivity
import com.garnotia.sllawer.ui.indicator.TabPageIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app as a launcher does; `mvn test -Dtest=LaunchTest` prints the screen it reaches. */
class LaunchTest : AppTest() {

    /** The launcher's intent, resolved through the manifest, then the screen the splash opens. */
    private fun launchFromLauncher(): Activity {
        // setPackage limits the resolution to this app, so only its own launcher entry can answer.
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(main, 0)!!.activityInfo
        assertEquals(SplashActivity::class.java.name, info.name)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, main.setClassName(app, info.name)).setup().get()
        // Moves the main looper's clock on by a second, so work the splash posts with a delay runs
        // and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(splash.isFinishing)
        val next = startedIntent(splash)!!
        // The splash's own intent is passed on, so any extras it set reach the next screen.
        val screen = launch(Class.forName(next.component!!.className) as Class<Activity>, next)
        println("reached " + screen.javaClass.simpleName + ":\n" + texts(screen.window.decorView).trim())
        return screen
    }

    @Test
    fun withoutTokenTheLoginFormShows() {
        val login = launchFromLauncher()
        assertTrue(login is LoginActivity)
        val form = login.findViewById<View>(R.id.etPhoneLogin)
        assertEquals(View.VISIBLE, form.visibility)
        assertTrue(login.findViewById<View>(R.id.mTvLoginUser).isShown)
    }

    @Test
    fun personalUserReachesTheMainScreenWithItsTabsAndHome() = mainScreen(account())

    @Test
    fun lawyerReachesTheMainScreenWithItsTabsAndHome() = mainScreen(account(lawyer = true))

    private fun mainScreen(user: standin.User) {
        // Storing a token before the launch is what sends the splash to the main screen rather
        // than the login form.
        loginAs(user)
        val main = launchFromLauncher() as MainActivity
        val indicator = main.findViewById<TabPageIndicator>(R.id.indicator)
        assertEquals(listOf("首页", "法律法规", "小秘书", "我的"), (0 until indicator.childCount).map { texts(indicator.getChildAt(it)).trim() })
        val pager = main.findViewById<BaseViewPager>(R.id.mVpMainFragment)
        indicator.getChildAt(2).performClick()
        assertEquals(2, pager.currentItem)
        indicator.getChildAt(0).performClick()
        assertEquals(0, pager.currentItem)

        // the home tab shows the banners and news that the server has for this role
        val home = main.fragment(0).view!!
        val firstNews = server.store.dataDir.resolve("news.json").toFile().readText()
        val news = home.findViewById<RecyclerView>(R.id.mRv)
        waitUntil("home news") { news.adapter!!.itemCount > 0 }
        val banners = home.findViewById<LMBanners<*>>(R.id.mLbBanners)
        assertEquals(View.VISIBLE, banners.visibility)
        // Without a size the list creates no row views, and texts would find nothing to compare.
        news.measure(0, 0); news.layout(0, 0, 1000, 3000)
        val shown = texts(news)
        assertTrue(shown, shown.lines().filter { it.isNotBlank() }.any { firstNews.contains(it) })
    }
}
