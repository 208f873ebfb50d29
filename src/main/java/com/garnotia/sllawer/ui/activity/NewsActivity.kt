/*
 * Shows six news lists in a swipeable pager, with a row of six radio buttons acting as tabs.
 * initFragmentList builds one NewsFragment per tab, each given its category through a "type"
 * argument from "1" to "6", and that list backs the pager adapter. Two listeners keep tabs and
 * pages in step: checking rbN moves the pager to page N, and swiping to page N checks rbN.
 */
package com.garnotia.sllawer.ui.activity

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.RadioGroup
import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.adapter.FragmentPagerAdapter
import com.garnotia.sllawer.ui.fragment.BaseFragment
import com.garnotia.sllawer.ui.fragment.NewsFragment
import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : BaseActivity() {
    override fun setTag() {

    }

    override fun initViews() {
        setContentView(R.layout.activity_news)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // Fills mFragments, which the adapter on the next line takes, so this call must come
        // before it.
        initFragmentList()
        val myAdapter = FragmentPagerAdapter(supportFragmentManager, mFragments, null)
        mVp.adapter = myAdapter
        // Keeps three pages alive on each side of the current one. From page 2 or 3 all six stay
        // loaded, while from page 0 pages 4 and 5 may be dropped and recreated.
        mVp.offscreenPageLimit = 3
        myAdapter.notifyDataSetChanged()
        // Checked before the listener below is attached, so no change callback fires during setup;
        // the pager is set to page 0 separately.
        rb0.isChecked = true
        mVp.currentItem = 0
        // Tab index and page index match one to one, rb0 to page 0 through rb5 to page 5. Adding a
        // tab needs a branch here, a branch in onPageSelected and a fragment in initFragmentList.
        rg.setOnCheckedChangeListener(object: RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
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
                    R.id.rb4 -> {
                        mVp.currentItem = 4
                    }
                    R.id.rb5 -> {
                        mVp.currentItem = 5
                    }
                }
            }
        })
        mVp.setScanScroll(true)
        mVp.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Checking the button that is already checked, or moving the pager to the page it
            // already shows, fires no further callback, so these two listeners do not call each
            // other in a loop.
            override fun onPageSelected(position: Int) {
                when( position ) {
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
                    4 -> {
                        rb4.isChecked = true
                    }
                    5 -> {
                        rb5.isChecked = true
                    }
                }
            }

        })
    }


    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun fetchData(fetchDataStyle: Int) {
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    var mFragments: ArrayList<BaseFragment>? = null


    // The order of the adds sets the page order: the fragment with type "1" is page 0 and the one
    // with type "6" is page 5.
    private fun initFragmentList() {
        mFragments = ArrayList<BaseFragment>()

        val bundle1 = Bundle()
        bundle1.putString("type", "1")
        val newsFragment1 = NewsFragment()
        newsFragment1.arguments = bundle1
        mFragments?.add(newsFragment1)

        val bundle2 = Bundle()
        bundle2.putString("type", "2")
        val newsFragment2 = NewsFragment()
        newsFragment2.arguments = bundle2
        mFragments?.add(newsFragment2)

        val bundle3 = Bundle()
        bundle3.putString("type", "3")
        val newsFragment3 = NewsFragment()
        newsFragment3.arguments = bundle3
        mFragments?.add(newsFragment3)

        val bundle4 = Bundle()
        bundle4.putString("type", "4")
        val newsFragment4 = NewsFragment()
        newsFragment4.arguments = bundle4
        mFragments?.add(newsFragment4)

        val bundle5 = Bundle()
        bundle5.putString("type", "5")
        val newsFragment5 = NewsFragment()
        newsFragment5.arguments = bundle5
        mFragments?.add(newsFragment5)

        val bundle6 = Bundle()
        bundle6.putString("type", "6")
        val newsFragment6 = NewsFragment()
        newsFragment6.arguments = bundle6
        mFragments?.add(newsFragment6)

    }
}
