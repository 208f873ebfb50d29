/*
 * Hosts four message lists as ViewPager pages and keeps them in step with a four-button radio
 * group. initFragmentList builds one MessageFragment per page and passes the page index as the
 * String "type" argument. initViews must call it before building the adapter from mFragments.
 * Tapping a radio button moves the pager, and swiping to a page checks the matching button.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.support.v4.view.ViewPager

import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.adapter.FragmentPagerAdapter
import com.garnotia.sllawer.ui.fragment.BaseFragment
import com.garnotia.sllawer.ui.fragment.MessageFragment

import kotlinx.android.synthetic.main.activity_message.*

import java.util.ArrayList

class MessageActivity : BaseActivity() {

    var mFragments: ArrayList<BaseFragment>? = null

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setTag() {
    }

    override fun fetchData(fetchDataStyle: Int) {
    }

    override fun initViews() {
        setContentView(R.layout.activity_message)

        title_bar.setImmersive(true)
        title_bar.setLeftClickListener {
            finish()
        }
        initFragmentList()
        val myAdapter = FragmentPagerAdapter(supportFragmentManager, mFragments, null)
        mVp.adapter = myAdapter
        // With four pages, a limit of 4 keeps every fragment alive while another page is shown, so
        // no list is rebuilt on swipes.
        mVp.offscreenPageLimit = 4
        myAdapter.notifyDataSetChanged()
        // This button is checked before the group listener is attached, so the initial check does
        // not trigger a page change.
        rb0.isChecked = true
        mVp.currentItem = 0
        //自定义监听切换
        rg.setOnCheckedChangeListener { group, checkedId ->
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
        mVp.setScanScroll(true)
        mVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Checking a button here also fires the radio group listener, which only sets
            // currentItem back to the page already selected.
            override fun onPageSelected(position: Int) {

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
        });
    }

    /**
     * List order fixes the mapping: position n carries type "n" and matches button rbn in both
     * listeners. Adding a page means extending this list, both when blocks and the page limit.
     */
    private fun initFragmentList() {
        mFragments = arrayListOf()
        val bundle = Bundle()
        bundle.putString("type", "0")
        val messageFragment0 = MessageFragment()
        messageFragment0.arguments = bundle
        mFragments?.add(messageFragment0)

        val bundle1 = Bundle()
        bundle1.putString("type", "1")
        val messageFragment1 = MessageFragment()
        messageFragment1.arguments = bundle1
        mFragments?.add(messageFragment1)

        val bundle2 = Bundle()
        bundle2.putString("type", "2")
        val messageFragment2 = MessageFragment()
        messageFragment2.arguments = bundle2
        mFragments?.add(messageFragment2)

        val bundle3 = Bundle()
        bundle3.putString("type", "3")
        val messageFragment3 = MessageFragment()
        messageFragment3.arguments = bundle3
        mFragments?.add(messageFragment3)


    }

}
