/*
 * Checks how the app reacts to an upgrade announced in a push custom message when the installed
 * version code is 13. pushUpgrade broadcasts the upgrade JSON to the app's own receivers, and
 * upgradeDialog picks out the download dialog this should raise. The tests then read that dialog's
 * text, buttons and progress. Declining the prompt leaves a shared flag set in UpgradeManager, so
 * the After hook clears it between tests.
 */
package com.garnotia.sllawer.mine

import android.app.Dialog
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.ProgressBar
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.auth.FlowTest
import com.garnotia.sllawer.ui.activity.dialog.CustomDialogForDownload
import com.garnotia.sllawer.utils.UpgradeManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Job M1: an upgrade announced by a push custom message; the installed version is 13 (1.7.1). */
class UpgradeTest : FlowTest() {
    private val packageUrl get() = server.store.filesBase + "upgrade-1.7.2.apk"

    /**
     * Clears the flag that the decline in onlyANewerVersionPromptsAndADeclinedPromptStaysAway
     * leaves set, so the order in which the tests run does not change what a push shows.
     */
    @After
    fun forgetDeclinedPrompt() {
        UpgradeManager.mIsAutoCheckCancelled = false
    }

    /** The push service hands the app a custom message with the upgrade info. */
    private fun pushUpgrade(versionCode: Int, force: Int = 0) {
        // versionName and downloadUrl stay fixed, so pushUpgrade(15) still announces 1.7.2 and the
        // same package; only versionCode and force vary between calls.
        val info = """{"versionCode":$versionCode,"versionName":"1.7.2","downloadUrl":"$packageUrl","force":$force,"content":"修复已知问题"}"""
        app.sendBroadcast(Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(app.packageName)
            .putExtra("cn.jpush.android.MESSAGE", info))
        idle()
    }

    /**
     * Returns null when the latest dialog is of another type or already dismissed, which the
     * assertNull checks rely on.
     */
    private fun upgradeDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it is CustomDialogForDownload && it.isShowing }

    @Test
    fun newerVersionIsOfferedAndDownloadedFromTheServer() {
        loginAs(account())
        launch(MainActivity::class.java)
        pushUpgrade(14)
        val prompt = upgradeDialog()!!
        val shown = texts(prompt.window!!.decorView)
        assertTrue(shown, shown.contains("发现新版本：1.7.2") && shown.contains("修复已知问题") && shown.contains("暂不更新"))

        prompt.findViewById<View>(R.id.confirm_btn).performClick()
        val bar = prompt.findViewById<ProgressBar>(R.id.pbDownload)
        // The download completes asynchronously, so the bar is polled until it reaches 100.
        waitUntil("download") { bar.progress == 100 }
        assertEquals(View.VISIBLE, bar.visibility)
        // the served file is no package signed like the app: it is deleted and nothing installs it
        val file = File(Environment.getExternalStorageDirectory(), "app-server-release.apk")
        waitUntil("check of the package") { !file.exists() }
        assertTrue(prompt.isShowing)
        // generateSequence drains the recorded started activities until nextStartedActivity
        // returns null; none of them may be an ACTION_VIEW intent, the kind used to hand a package
        // to the installer.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.action == Intent.ACTION_VIEW })
    }

    @Test
    fun onlyANewerVersionPromptsAndADeclinedPromptStaysAway() {
        loginAs(account())
        launch(MainActivity::class.java)
        // This code equals the installed 13, so no dialog may appear.
        pushUpgrade(13)
        assertNull(upgradeDialog())

        // a forced upgrade cannot be declined
        pushUpgrade(14, force = 1)
        assertEquals(View.GONE, upgradeDialog()!!.findViewById<View>(R.id.cancel_btn).visibility)
        // An optional push of the same version raises a fresh dialog, whose cancel button is
        // visible and closes it.
        pushUpgrade(14)
        val prompt = upgradeDialog()!!
        prompt.findViewById<View>(R.id.cancel_btn).performClick()
        assertFalse(prompt.isShowing)
        // After the user declines, even the higher code 15 gets no prompt.
        pushUpgrade(15)
        assertNull(upgradeDialog())
    }
}
