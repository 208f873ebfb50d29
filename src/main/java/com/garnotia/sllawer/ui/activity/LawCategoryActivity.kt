/*
 * Shows a two-level picker of case categories. When `fetchData` runs, the server's category list
 * fills the first list through `FirstAdapter`. The subcategories of the selected category fill the
 * second list through `SecondAdapter`. If the caller passed a subcategory id under "lid", the
 * category and subcategory holding it start out chosen; otherwise the first category is selected.
 * Tapping a subcategory returns its id and name as "lId" and "lName" with `RESULT_OK`, while
 * leaving by the title bar or back button returns the incoming id. Selection lives in the `choose`
 * flags of the shared bean objects, so both adapters read it straight from the data.
 */
package com.garnotia.sllawer.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.LawyerClassResponse
import com.garnotia.sllawer.modals.LawyerClassBean
import com.garnotia.sllawer.modals.Subclass
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.utils.StringUtils
import kotlinx.android.synthetic.main.activity_choose_law_belong.*

/**
 * 案件所屬分類
 */
class LawCategoryActivity : BaseActivity() {

    // Subcategory id received from the caller; `fetchData` uses it for preselection and both exit
    // paths hand it back unchanged.
    var classChoose: String? = null
    var categoryList: ArrayList<LawyerClassBean>? = null
    // Category whose subcategories the second list currently shows.
    var catalogBean: LawyerClassBean? = null
    // Same list object as `catalogBean.subclass`, so flags set through it show up in that
    // category's data.
    var subclassList: ArrayList<Subclass>? = null
    var subclassAdapter: SecondAdapter? = null


    override fun setTag() {
        TAG=LawCategoryActivity::class.java
                .getSimpleName()
    }

    override fun initViews() {

        setContentView(R.layout.activity_choose_law_belong)
        title_bar.setImmersive(true) // 设置沉侵式



        // The title-bar left button returns the id that came in, not anything tapped here, so the
        // caller keeps its earlier selection.
        title_bar.setLeftClickListener(View.OnClickListener {


            val intent = Intent()
            intent.putExtra("lId", classChoose)
            setResult(Activity.RESULT_OK, intent)
            finish()

        })



        // Created once here so `fetchData` can clear and refill the same instance.
        categoryList = ArrayList<LawyerClassBean>()


        // Reads the extra keyed "lid", while results are written under "lId".
        classChoose = getIntent().getStringExtra("lid")
    }

    // Same result as the title-bar handler; it is set before `super` so it is in place when the
    // activity finishes.
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("lId", classChoose)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.postGetLawyerClass(
                object : ModuleBaseHttpRequestCallback<LawyerClassResponse>() {

                    override fun onLogicSuccess(data: LawyerClassResponse?) {

                        super.onLogicSuccess(data)

                        if (isFinishing)
                            return

                        categoryList?.clear()
                        // `data!!` throws when the response carries no body, so the lists are only
                        // built from a non-null payload.
                        categoryList?.addAll(data?.data!!)
                        //如果已经选择了选择的项目
                        if (!StringUtils.isEmpty(classChoose)) {
                            // Every category is scanned. A subclass whose id equals `classChoose`
                            // marks itself and its parent chosen and puts that parent's subclasses
                            // in the second list. Example: if "7" sits in the third category, that
                            // category is highlighted and "7" is drawn in red. If nothing matches,
                            // the second list gets no adapter until a category is tapped.
                            for (catalogBeanTemp in categoryList!!) {
                                val listTemp = catalogBeanTemp.subclass

                                for (subclass in listTemp) {
                                    if (subclass.id == classChoose) {

                                        subclass.choose = true
                                        catalogBeanTemp.choose = true
                                        catalogBean = catalogBeanTemp
                                        subclassList = catalogBean?.subclass


                                        subclassAdapter = SecondAdapter(subclassList!!, mContext)
                                        mRvSecondClass.adapter = subclassAdapter
                                        subclassAdapter?.notifyDataSetChanged()
                                    }

                                }
                            }
                        } else {
                            // Without a prior selection the first category is selected; an empty
                            // response leaves the second list without an adapter.
                            if (categoryList!!.size > 0) {
                                categoryList!![0].choose = true
                                subclassList = categoryList!![0].subclass
                                subclassAdapter = SecondAdapter(subclassList!!, mContext)
                                mRvSecondClass.adapter = subclassAdapter
                                subclassAdapter?.notifyDataSetChanged()
                            }
                        }
                        // The category adapter is built after the flags are set, so the first draw
                        // already shows the highlight.
                        val adapter = FirstAdapter(categoryList!!,  mContext)
                        mRvFirstClass.adapter = adapter


                        adapter.notifyDataSetChanged()


                        // Clears every category flag before setting the tapped one, so only one
                        // row is highlighted. It then swaps in a new adapter over that category's
                        // subclasses and refreshes the first adapter to repaint the backgrounds.
                        mRvFirstClass.setOnItemClickListener { _, _, position, _ ->
                            for (bean in categoryList!!) {
                                bean.choose = false

                            }
                            categoryList?.get(position)?.choose = true
                            catalogBean = categoryList?.get(position)
                            subclassList = catalogBean?.subclass



                            subclassAdapter = SecondAdapter(subclassList!!, mContext)
                            mRvSecondClass.adapter = subclassAdapter
                            subclassAdapter?.notifyDataSetChanged()
                            adapter.notifyDataSetChanged()
                        }

                        // Marks the tapped subclass chosen on the shared list, then returns its id
                        // and name and finishes. Other subclasses keep their flags because the
                        // screen closes right away.
                        mRvSecondClass.setOnItemClickListener { _, _, position, _ ->
                            subclassList!![position].choose = true
                            catalogBean?.subclass = subclassList
                            subclassAdapter?.notifyDataSetChanged()

                            val intent = Intent()
                            intent.putExtra("lId", subclassList!![position].id)
                            intent.putExtra("lName", subclassList!![position].class_name)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }

                    // On failure the server message is shown as a toast and the lists stay as they
                    // were.
                    override fun onFailure(errorCode: Int, msg: String?) {
                        super.onFailure(errorCode, msg)
                        showToast(msg);
                    }
                }
        )
    }








    // Rows are reused: a new row stores its `ViewHolder` in its tag, and a recycled row reads it
    // back.
    internal class FirstAdapter  : BaseAdapter {


        val categoryList: ArrayList<LawyerClassBean>
        val context:Context

        constructor(categoryList: ArrayList<LawyerClassBean>, context: Context) : super(){
            this.categoryList=categoryList
            this.context=context
        }


        override fun getItem(position: Int): Any {
            return categoryList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return categoryList.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var v = convertView
            var holder: ViewHolder? = null
            var category=categoryList[position];

            if (v == null) {
                v = View.inflate(context, R.layout.layout_item_class, null)
                holder = ViewHolder(v)
                v!!.tag = holder
            } else {
                holder = v!!.getTag() as ViewHolder
            }

            holder?.textContent?.text = category.class_name
            // A chosen category is drawn on white and the others on light gray, which makes the
            // current column stand out.
            holder?.textContent?.setBackgroundColor(context.resources.getColor(if (category.choose) R.color.white else R.color.light_gray))

            return v

        }

        /**
         * Caches the title `TextView` so recycled rows skip `findViewById`.
         */
        internal  class ViewHolder(var viewItem: View) {
            var textContent: TextView? = null

            init {
                textContent = viewItem.findViewById<TextView>(R.id.text_title)
            }
        }
    }

    // Shares the row layout with `FirstAdapter` but marks the choice by text colour instead of
    // background.
    class SecondAdapter  : BaseAdapter {
        var classList: ArrayList<Subclass>? = null
        var mInflater: LayoutInflater? = null

        var tContext:Context? = null
        constructor( categoryList: ArrayList<Subclass>,  context:Context) : super() {
            tContext=context;
            this.classList = categoryList
            this.mInflater = LayoutInflater.from(context)
        }

        override fun getCount(): Int {
            // Returns 0 when no list is set, so an adapter without data shows no rows.
            return this.classList?.size ?:0;
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItem(position: Int): Any {
            return classList!![position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var v = convertView
            var holder: SecondViewHolder? = null
            var category = classList!![position];

            if (v == null) {
                v = mInflater!!.inflate(R.layout.layout_item_class, null)
                holder = SecondViewHolder(v!!)
                v.tag = holder
            } else {
                holder = v.tag as SecondViewHolder
            }


            holder!!.textContent?.text = category.class_name
            // A chosen subclass gets theme-red text and the others black.
            val color = if (category.choose) R.color.theme_red else R.color.font_black
            holder!!.textContent?.setTextColor(tContext!!.resources.getColor(color))
            return v

        }

        /**
         * Caches the same title `TextView` as the first adapter's holder does.
         */
        internal inner  class SecondViewHolder(var viewItem: View) {
            var textContent: TextView? = null

            init {
                textContent = viewItem.findViewById<TextView>(R.id.text_title)
            }
        }
    }


}
