/*
 * Tests of the mine tab: profile display, profile editing with a photo from the album, password
 * change, role switch and the service call. Each test starts from openMine, drives the screens by
 * clicks, and checks both what they show and the server store.
 */
package com.garnotia.sllawer.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.app.AlertDialog
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.EditText
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.activity.ChangePasswordActivity
import com.garnotia.sllawer.ui.activity.LoginActivity
import com.garnotia.sllawer.ui.activity.MyDataActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import standin.Store
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/** Jobs L1 to L5: the mine tab, the profile, the password, the role switch and the service call. */
class MineTest : MineFlow() {

    @Test
    fun mineTabShowsProfileBalanceServiceNumberAndUnreadCount() {
        val user = account(balance = 25)
        // two unread messages for the personal role, one for the lawyer role
        for (role in listOf("1", "1", "2")) server.store.messages.add(Store.Message().apply { to = user; iden = role; class_id = "3" })
        val mine = openMine(user)
        waitText(mine, R.id.tvTel, "400-600-1848")
        // openMine logs this non-lawyer in under role "1", so only that role's two messages are
        // counted.
        waitText(mine, R.id.mTextMsg, "2")
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.mRlMsg).visibility)
        // A balance of 25 is shown with two decimals.
        assertEquals("余额25.00元", text(mine, R.id.tvBalance))
        assertEquals(user.phone, text(mine, R.id.mTvName))
    }

    @Test
    fun profileIsEditedAndTheMineTabShowsIt() {
        val user = account()
        val mine = openMine(user)
        mine.click(R.id.tvDataManager)
        val data = awaitStart(MyDataActivity::class.java)
        settle() // the profile that the screen loads must not come in after the edits

        data.click(R.id.mRlNick)
        // An empty nickname is refused with a toast, and the same dialog then takes the new name.
        confirm()
        assertEquals("昵称不可为空", toast())
        dialog().findViewById<EditText>(R.id.m_et_text).setText("小王")
        confirm()
        assertEquals("小王", data.textOf(R.id.mTvNick))

        data.click(R.id.mRlGender)
        // Item 1 of the gender chooser shows 女 on screen and is saved as sex "1".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals("女", data.textOf(R.id.mTvGender))

        // a head photo from the album
        data.click(R.id.mRlHead)
        val choice = dialog() as AlertDialog
        // Item 1 of the head photo dialog chooses the album, which starts an ACTION_PICK intent.
        choice.listView.performItemClick(null, 1, 1)
        val pick = awaitIntent { it.action == Intent.ACTION_PICK }
        val photo = Uri.parse("content://media/external/images/media/7")
        val bytes = ByteArrayOutputStream()
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, bytes)
        // The bytes of an 8 by 8 JPEG are registered for the picked uri, so the app can read the
        // photo through the content resolver.
        shadowOf(app.contentResolver).registerInputStream(photo, ByteArrayInputStream(bytes.toByteArray()))
        // The picked uri comes back as the result of the pick intent.
        shadowOf(data).receiveResult(pick, Activity.RESULT_OK, Intent().setData(photo))

        data.click(R.id.mTvRegisterUserAction)
        waitUntil("saved") { data.isFinishing }
        assertEquals("修改成功", toast())
        assertEquals("小王", user.nikename)
        assertEquals("1", user.sex)
        // The uploaded photo is stored under the last path segment of head_photo.
        assertTrue(server.store.files.containsKey(user.head_photo.substringAfterLast('/')))
        // Resuming the main screen reloads the tab, which then shows the new nickname.
        backToMain()
        waitText(mine, R.id.mTvName, "小王")
    }

    @Test
    fun passwordIsChangedFromTheMineTab() {
        val user = account()
        val mine = openMine(user)
        val oldToken = pref("token")
        mine.click(R.id.mUpPassword)
        val change = awaitStart(ChangePasswordActivity::class.java)
        assertTrue(texts(change.window.decorView).contains("修改密码"))
        change.type(R.id.mEtRPhone, user.phone)
        change.click(R.id.mTvGetCode)
        change.type(R.id.mEtCode, smsCode(user.phone))
        change.type(R.id.mEtRPassword, "newpw7")
        change.type(R.id.mEtReCover, "newpw7")
        change.click(R.id.mTvRegisterUserAction)

        // A changed password opens the login screen, empties the stored token and removes the old
        // session on the server.
        awaitStart(LoginActivity::class.java)
        assertEquals("newpw7", user.pass)
        assertEquals("", pref("token"))
        assertNull(server.store.sessions[oldToken])
    }

    @Test
    fun roleSwitchesBetweenPersonalUserAndLawyer() {
        val user = account(lawyer = true)
        // A lawyer account logged in under role "1", so the first switch goes to "2".
        val mine = openMine(user, iden = "1")
        val pager = main.get().findViewById<ViewPager>(R.id.mVpMainFragment)
        // Each triple gives the target role, the button label after the switch and the visibility
        // of mMyCard.
        for ((to, label, card) in listOf(Triple("2", "切换成用户", View.VISIBLE), Triple("1", "切换成律师", View.GONE))) {
            val before = pref("token")
            mine.click(R.id.mTvRegisterUserAction)
            waitUntil("switch to $to") { pref("iden") == to }
            assertEquals("变更账户成功", toast())
            // The new token's session carries the new role, and the token used before the switch
            // no longer has a session.
            assertEquals(to, server.store.sessions[pref("token")]!!.iden)
            assertNull(server.store.sessions[before])
            assertEquals(label, text(mine, R.id.mTvRegisterUserAction))
            assertEquals(card, mine.findViewById<View>(R.id.mMyCard).visibility)
            assertEquals(0, pager.currentItem)
            // The switch's follow-up loading ends before the next round.
            settle()
        }
    }

    @Test
    fun customerServiceIsCalled() {
        val mine = openMine(account())
        waitText(mine, R.id.tvTel, "400-600-1848")
        mine.click(R.id.call)
        // The prompt is kept to check that it closes once the call is confirmed.
        val prompt = dialog()
        confirm("400-600-1848")
        val call = awaitIntent { it.action == Intent.ACTION_CALL }
        assertEquals("tel:400-600-1848", call.dataString)
        assertFalse(prompt.isShowing)
    }

    @Test
    fun customerServiceCallNeedsThePhonePermission() {
        val mine = openMine(account())
        // With CALL_PHONE denied, the confirmation shows a toast and no call is started.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE)
        mine.click(R.id.call)
        confirm()
        assertEquals("请打开通话权限", toast())
        idle()
        // Every started intent is read off the queue, and none of them may be a call.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.action == Intent.ACTION_CALL })
    }
}
