/*
 * Shows a two-page invoice list: a pager holds an unchecked-invoice fragment and a checked-invoice
 * fragment, and a two-button radio group stays in step with it. initViews does all the setup. It
 * sets the title bar's back button and an add icon. The icon opens a type dialog that starts
 * InvoiceLawyerActivity with type 1 or 2. initFragmentList must fill mFragments before the adapter
 * is built. The incoming "type" extra picks the first page. Radio changes move the pager and
 * swipes check the matching button.
 */
package com.garnotia.sllawer.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.support.v4.view.ViewPager

import com.garnotia.sllawer.R
import com.garnotia.sllawer.ui.BaseViewPager
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.adapter.FragmentPagerAdapter
import com.garnotia.sllawer.ui.fragment.BaseFragment
import com.garnotia.sllawer.ui.fragment.InvoiceCheckedFragment
import com.garnotia.sllawer.ui.fragment.InvoiceUncheckFragment
import com.garnotia.sllawer.ui.activity.dialog.RegisterTypeDialog
import com.garnotia.sllawer.utils.DensityUtil

import kotlinx.android.synthetic.main.activity_invoice_list_manager.*
import org.jetbrains.anko.onClick

class InvoiceListActivity : BaseActivity() {
    /**
     * Filled by initFragmentList: index 0 is the unchecked fragment and index 1 the checked one,
     * matching the page numbers used by rb0, rb1 and the "type" extra.
     */
    var mFragments: ArrayList<BaseFragment>? = null

    override fun setTag() {

    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initViews() {
        setContentView(R.layout.activity_invoice_list_manager)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(View.OnClickListener { finish() })
        // This action has no text and only an icon, and its performAction does nothing, so clicks
        // are handled by the listener attached to its view below.
        val action = object : TitleBar.Action {
            override fun performAction(view: View?) {

            }

            override fun getText(): String {
                return ""
            }

            override fun getDrawable(): Int {
                return R.mipmap.ic_add
            }
        }
        title_bar.addAction(action)
        title_bar.getViewByAction(action).onClick({
            // The positive choice passes type 1 to InvoiceLawyerActivity and the negative choice
            // passes type 2; each dismisses the dialog after starting the activity.
            val dialog = RegisterTypeDialog.Builder(mContext)
                    .setTitle("选择开票类型")
                    .setPositiveButton("", object : RegisterTypeDialog.OnPositiveClickListener {
                        override fun onClick(dialog: DialogInterface?, str: String?) {
                            val intent1 = Intent(mContext, InvoiceLawyerActivity::class.java)
                            intent1.putExtra("type", 1)
                            mContext.startActivity(intent1)
                            dialog?.dismiss()
                        }

                    })
                    .setNegativeButton("", DialogInterface.OnClickListener { dialog, which ->
                        val intent1 = Intent(mContext, InvoiceLawyerActivity::class.java)
                        intent1.putExtra("type", 2)
                        mContext.startActivity(intent1)
                        dialog.dismiss()

                    })
                    .create()
            // Window attributes are changed after create() and before show(): the dialog is
            // centred, 250dp wide (converted to pixels by DensityUtil) and as tall as its content.
            val window = dialog.window
            val lp = window.attributes
            lp.gravity = Gravity.CENTER
            lp.width = DensityUtil.dip2px(mContext, 250f)
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = lp
            dialog.show()
        })

        rb0.text = "待开发票"
        rb1.text = "已申请的"
        // Must run before the adapter is created, because the adapter receives mFragments.
        initFragmentList()

        var type = intent.getIntExtra("type", 0)
        val myAdapter = FragmentPagerAdapter(supportFragmentManager, mFragments, null)
        mVp.adapter = myAdapter
        mVp.offscreenPageLimit = 2  //ViewPager的缓存为2帧
        myAdapter.notifyDataSetChanged()
        // The radio listener is not attached yet, so these isChecked calls do not move the pager;
        // the page is set directly by currentItem.
        rb0.isChecked = true
        mVp.currentItem = type
        if (type == 0) rb0.isChecked = true else rb1.isChecked = true
        // Maps each button id to its page index; together with onPageSelected below, this keeps
        // buttons and pages matched in both directions.
        rg.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.rb0 -> this.mVp.currentItem = 0
                R.id.rb1 -> this.mVp.currentItem = 1
            }
        }
        mVp.setScanScroll(true)
        mVp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Runs when the user swipes; positions other than 0 and 1 are ignored.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> rb0.isChecked = true
                    1 -> rb1.isChecked = true
                }
            }

        })
    }

    override fun fetchData(fetchDataStyle: Int) {
    }

    /**
     * The order of the add calls fixes the page order the adapter shows.
     */
    private fun initFragmentList(){
        mFragments = ArrayList()
        val fragment1=InvoiceUncheckFragment()
        mFragments?.add(fragment1)
        val fragment2=InvoiceCheckedFragment()
        mFragments?.add(fragment2)
    }

}
