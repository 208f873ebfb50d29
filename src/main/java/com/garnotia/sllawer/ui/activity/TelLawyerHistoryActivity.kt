/*
 * Shows four TelFragment pages in a ViewPager, each created with its own "type" argument. A
 * RadioGroup acts as the tab bar and is kept in step with the pager in both directions. Checking a
 * radio button moves the pager, and changing the page checks the matching button. Positions 0 to 3
 * line up with rb0 to rb3.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RadioGroup

import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.adapter.FragmentPagerAdapter
import com.garnotia.sllawer.ui.fragment.BaseFragment
import com.garnotia.sllawer.ui.fragment.TelFragment

import kotlinx.android.synthetic.main.activity_lawyer_tel_history.*

import java.util.ArrayList

class TelLawyerHistoryActivity : BaseActivity() {

    /**
     * Filled by initFragmentList before the adapter is built. The adapter is given this list, so
     * its order is the page order.
     */
    var mFragments: ArrayList<BaseFragment>? = null
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun fetchData(fetchDataStyle: Int) {
    }

    override fun setTag() {
    }

    override fun initViews() {
        setContentView(R.layout.activity_lawyer_tel_history)
        title_bar.setImmersive(true)

        title_bar.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                finish()
            }

        })
        // This must run before the adapter is created; otherwise the adapter would receive a null
        // list.
        initFragmentList()
        var myAdapter = FragmentPagerAdapter(supportFragmentManager, this.mFragments, null)
        mVp.adapter = myAdapter
        // With four pages, a limit of 3 keeps every page alive once it has been created, so
        // switching tabs does not rebuild fragments.
        mVp.offscreenPageLimit = 3
        myAdapter.notifyDataSetChanged()

        // rb0 is checked before the group listener is attached, so this does not go through the
        // listener. That is why page 0 is also set explicitly.
        rb0.isChecked = true
        mVp.currentItem = 0
        rg.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Each radio id maps to the pager index at the same position. An id not listed
                // leaves the page unchanged.
                when (checkedId) {
                    R.id.rb0 -> {
                        mVp.currentItem = 0
                    }
                    R.id.rb1 -> {
                        mVp.currentItem = 1
                    }
                    R.id.rb2 -> {
                        mVp.currentItem = 2
                    }
                    R.id.rb3 -> {
                        mVp.currentItem = 3
                    }

                }
            }

        })
        mVp.setScanScroll(true)

        mVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // This is the reverse mapping. Checking a button here fires the group listener,
                // which sets the pager to the page it already shows.
                when (position) {
                    0 -> {
                        rb0.isChecked = true
                    }
                    1 -> {
                        rb1.isChecked = true
                    }
                    2 -> {
                        rb2.isChecked = true
                    }
                    3 -> {
                        rb3.isChecked = true
                    }
                }
            }
        })

    }


    private fun initFragmentList() {
        // The page order carries types "0", "3", "2", "1" at positions 0 to 3, so rb1 shows the
        // fragment created with type "3". Each fragment gets its own Bundle.
        this.mFragments = ArrayList<BaseFragment>()
        var bundle = Bundle()
        bundle.putString("type", "0")
        var fragment = TelFragment()
        fragment.arguments = bundle
        mFragments?.add(fragment)
        var bundle2 = Bundle()
        bundle2.putString("type", "3")
        var fragment2 = TelFragment()
        fragment2.arguments = bundle2
        mFragments?.add(fragment2)
        var bundle3 = Bundle()
        bundle3.putString("type", "2")
        var fragment3 = TelFragment()
        fragment3.arguments = bundle3
        mFragments?.add(fragment3)
        var bundle4 = Bundle()
        bundle4.putString("type", "1")
        var fragment4 = TelFragment()
        fragment4.arguments = bundle4
        mFragments?.add(fragment4)
    }

}
