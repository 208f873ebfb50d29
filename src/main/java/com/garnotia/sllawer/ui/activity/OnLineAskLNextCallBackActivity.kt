/*
 * Shows two pages, an OnlineAskLQuesFragment page and an OnlineAskLReplayFragment page, in a pager
 * with two radio-button tabs whose labels are set in code. The int "type" extra picks the starting
 * page. Listeners keep tab and page in step in both directions and are attached only after the
 * initial page and tab are set.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RadioGroup
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.adapter.FragmentPagerAdapter
import com.garnotia.sllawer.ui.fragment.BaseFragment
import com.garnotia.sllawer.ui.fragment.OnlineAskLQuesFragment
import com.garnotia.sllawer.ui.fragment.OnlineAskLReplayFragment
import kotlinx.android.synthetic.main.activity_soncult_all.*

class OnLineAskLNextCallBackActivity : BaseActivity() {
    override fun setTag() {

    }

    override fun initViews() {
        setContentView(R.layout.activity_soncult_all)
        mTitleBar.setTitle("在线咨询")
        mTitleBar.setImmersive(true)
        mTitleBar.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        rb0.text = "问题"
        rb1.text = "历史问题"
        initFragmentList()
        // Defaults to 0, the first page. ViewPager clamps a value above 1 to page 1, which matches
        // the else branch below checking rb1.
        val type = intent.getIntExtra("type", 0)
        val myAdapter = FragmentPagerAdapter(supportFragmentManager, mFragments, null)
        mVp.adapter = myAdapter
        // With only two pages, a limit of 2 keeps both fragments alive at all times.
        mVp.offscreenPageLimit = 2
        myAdapter.notifyDataSetChanged()
        // Overwritten just below when type is not 0. The listeners are attached later, so none of
        // these initial settings fire a callback.
        rb0.isChecked = true
        mVp.currentItem = type
        if (type == 0) {
            rb0.isChecked = true
        } else {
            rb1.isChecked = true
        }
        rg.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.rb0 -> {
                        mVp.currentItem = 0
                    }
                    R.id.rb1 -> {
                        mVp.currentItem = 1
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
                when (position) {
                    0 -> {
                        rb0.isChecked = true
                    }
                    1 -> {
                        rb1.isChecked = true
                    }
                }
            }

        })
    }


    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun fetchData(fetchDataStyle: Int) {
    }

    var mFragments: ArrayList<BaseFragment>? = null


    // The order of the adds is the page order: OnlineAskLQuesFragment is page 0 (rb0) and
    // OnlineAskLReplayFragment is page 1 (rb1).
    private fun initFragmentList() {
        mFragments = ArrayList<BaseFragment>()

        val onlineAskLQuesFragment = OnlineAskLQuesFragment()
        mFragments?.add(onlineAskLQuesFragment)

        val onlineAskLReplayFragment = OnlineAskLReplayFragment()
        mFragments?.add(onlineAskLReplayFragment)

    }
}
