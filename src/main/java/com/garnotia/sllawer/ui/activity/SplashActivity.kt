/*
 * Splash screen that shows for one second, then opens LoginActivity when no "token" is stored in
 * preferences, otherwise MainActivity, and then finishes itself.
 */
package com.garnotia.sllawer.ui.activity

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.annotation.RequiresApi
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.utils.PreferencesUtils
import com.garnotia.sllawer.utils.StringUtils
import com.garnotia.sllawer.utils.WindowStatusHelper
import org.jetbrains.anko.startActivity

class SplashActivity : AppCompatActivity() {
    var mContext: Context? = null
    var windowStatusHelper: WindowStatusHelper? = null
    /**
     * FLAG_TRANSLUCENT_STATUS needs API 19, hence the KITKAT annotation. The flag is set before
     * setContentView so the layout can extend behind the status bar.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        windowStatusHelper = WindowStatusHelper(this)
        setContentView(R.layout.activity_splash)
        mContext = this
        val handler = Handler()
        handler.postDelayed({
            if (StringUtils.isEmpty(PreferencesUtils.getString(mContext, "token"))) {
                startActivity<LoginActivity>()
            } else {
                startActivity<MainActivity>()
            }
            // finish() removes the splash so Back from the next screen does not return to it.
            finish()
        }, 1000)
    }
}
