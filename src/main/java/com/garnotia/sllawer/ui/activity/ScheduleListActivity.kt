/*
 * Shows the schedule screen: it only sets the layout and makes the title bar immersive, while its
 * tag, data setup and fetch hooks do nothing.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import com.garnotia.sllawer.R
import kotlinx.android.synthetic.main.activity_schedule.*

/**
 * 日程
 */
class ScheduleListActivity : BaseActivity(){
    override fun setTag() {

    }

    override fun initViews() {
        setContentView(R.layout.activity_schedule)
        title_bar.setImmersive(true)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun fetchData(fetchDataStyle: Int) {

    }
}
