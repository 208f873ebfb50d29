/*
 * Lawyer settings screen that only inflates the shared activity_setting layout and makes its title
 * bar immersive; it wires no listeners and loads no data.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import com.garnotia.sllawer.R
import kotlinx.android.synthetic.main.activity_setting.*

class SettingLawyerActivity : BaseActivity() {
    override fun setTag() {
        TAG = "SettingActivity"
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initViews() {
        setContentView(R.layout.activity_setting)
        mTitleBar.setImmersive(true)

    }

    override fun fetchData(fetchDataStyle: Int) {

    }
}
