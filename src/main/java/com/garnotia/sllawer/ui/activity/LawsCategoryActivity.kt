/*
 * Shows a two-level chooser for law classes: it fetches all categories through
 * `mHttpHelp.postGetLawsClass`, lists them on the left with `FirstAdapter`, and lists the
 * subclasses of the selected category on the right with `SecondAdapter`. Selection state lives in
 * the `choose` flags of the beans themselves, and both adapters read those flags to highlight
 * rows. The fields `categoryList`, `catalogBean`, `subclassList` and `subclassAdapter` are shared
 * by the fetch callback and the click listeners. `initViews` must run before `fetchData`, because
 * the callback dereferences `categoryList` with `!!`. The chosen id goes back to the caller as the
 * activity result.
 */
package com.garnotia.sllawer.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.LawsClassResponse
import com.garnotia.sllawer.modals.LawsClassBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.utils.StringUtils

class LawsCategoryActivity : BaseActivity() {
    var categoryList: ArrayList<LawsClassBean>? = null
    var subclassAdapter: SecondAdapter? = null
    /**
     * Subclass id read from the incoming intent; it is handed back unchanged when the user leaves
     * without tapping a subclass.
     */
    var classChoose:String?=null
    var catalogBean: LawsClassBean? = null
    var subclassList: ArrayList<LawsClassBean.Subclass>? = null
    override fun setTag() {
        TAG = "LawCategoryActivity"
    }
    /**
     * Sets `RESULT_OK` with the original id before `super` finishes the activity, so the caller
     * always receives a result even when nothing was picked.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.putExtra("lId", classChoose)
        setResult(Activity.RESULT_OK, intent)
        super.onBackPressed()
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initViews() {
        setContentView(R.layout.activity_choose_law_belong)
        findViewById<TitleBar>(R.id.title_bar).setImmersive(true)
        // The title-bar back button mirrors `onBackPressed`, returning the same unchanged id.
        findViewById<TitleBar>(R.id.title_bar).setLeftClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var intent = Intent()
                intent.putExtra("lId", classChoose)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        categoryList = java.util.ArrayList<LawsClassBean>()
        // The incoming key is "lid" in lowercase, while every result written by this screen uses
        // "lId".
        classChoose= intent.getStringExtra("lid")
    }

    override fun fetchData(fetchDataStyle: Int) {
        showMaterialDialog()
        mHttpHelp.postGetLawsClass(object : ModuleBaseHttpRequestCallback<LawsClassResponse>() {


            override fun onLogicSuccess(t: LawsClassResponse?) {
                super.onLogicSuccess(t)
                // Skips all view work if the activity is already finishing; the dialog is still
                // dismissed further down.
                if (!isFinishing) {
                    categoryList?.clear()
                    // Throws if the response or its data is null; an empty list is accepted and
                    // leaves both lists blank.
                    categoryList?.addAll(t?.getData()!!)

                    // With no preselected id, the first category is marked chosen and its
                    // subclasses fill the right list. For example, with categories [A, B], A is
                    // highlighted and A's subclasses are shown. With zero categories, the right
                    // list gets no adapter.
                    if (StringUtils.isEmpty(classChoose)) {
                        if (categoryList!!.size > 0) {
                            categoryList!![0].choose = true
                            subclassList = categoryList!![0].subclass
                            subclassAdapter = SecondAdapter(subclassList!!, mContext)
                            findViewById<ListView>(R.id.mRvSecondClass).adapter = subclassAdapter
                            subclassAdapter?.notifyDataSetChanged()
                        }
                    } else {

                        // Mark the category and subclass matching the preselected id
                        for (itemClass in categoryList!!) {
                            // The loops do not stop at the first match. If the same id appears
                            // under several categories, each of those categories is flagged, and
                            // the last match decides `catalogBean` and the right list. With no
                            // match at all, the right list stays empty and `catalogBean` stays
                            // null.
                            for (sub in itemClass.subclass) {
                                if (sub.id.equals(classChoose)) {
                                    sub.choose = true
                                    itemClass.choose = true
                                    catalogBean = itemClass
                                    subclassList = catalogBean?.subclass
                                    subclassAdapter =
                                        SecondAdapter(subclassList!!, mContext)
                                    findViewById<ListView>(R.id.mRvSecondClass).adapter = subclassAdapter
                                    subclassAdapter?.notifyDataSetChanged()
                                }
                            }

                        }
                    }

                    // Built after the `choose` flags are set, so the first draw already shows the
                    // preselected category in white.
                    val adapter = FirstAdapter(categoryList!!, mContext)
                    findViewById<ListView>(R.id.mRvFirstClass).adapter = adapter
                    adapter.notifyDataSetChanged()
                    findViewById<ListView>(R.id.mRvFirstClass).onItemClickListener =
                        object : AdapterView.OnItemClickListener {
                            override fun onItemClick(
                                parent: AdapterView<*>?,
                                view: View?,
                                position: Int,
                                id: Long
                            ) {
                                // Clearing every flag before setting one keeps exactly one
                                // category highlighted. Tapping position 2 after position 0 turns
                                // 0 back to gray and 2 to white.
                                for (itemClass in categoryList!!) {
                                    itemClass.choose = false
                                }
                                categoryList?.get(position)?.choose = true
                                catalogBean = categoryList?.get(position)
                                // A fresh `SecondAdapter` is created on each tap. The subclass
                                // `choose` flags stay on the beans, so a subclass marked earlier
                                // still draws in red when its category is reopened.
                                subclassList = catalogBean?.subclass
                                subclassAdapter =
                                    SecondAdapter(subclassList!!, mContext)
                                findViewById<ListView>(R.id.mRvSecondClass).adapter = subclassAdapter
                                subclassAdapter?.notifyDataSetChanged()
                                // Redraws the left list so the background colors follow the new
                                // flags.
                                adapter.notifyDataSetChanged()
                            }

                        }

                    findViewById<ListView>(R.id.mRvSecondClass).onItemClickListener =
                        object : AdapterView.OnItemClickListener {
                            override fun onItemClick(
                                parent: AdapterView<*>?,
                                view: View?,
                                position: Int,
                                id: Long
                            ) {
                                // Marks the tapped subclass, then returns its id and name and
                                // finishes right away. This list only has a listener once an
                                // adapter exists, so `subclassList` is set by the time a row can
                                // be tapped.
                                subclassList!![position].choose = true
                                catalogBean?.subclass = subclassList
                                subclassAdapter?.notifyDataSetChanged()

                                val intent = Intent()
                                intent.putExtra("lId", subclassList!![position].id)
                                intent.putExtra("lName", subclassList!![position].law_name)
                                setResult(Activity.RESULT_OK, intent)
                                finish()

                            }
                        }
                }
                // Runs whether or not the finishing check passed, so the progress dialog is always
                // closed on success.
                disMaterialDialog()
            }

            // On failure the message is toasted and the dialog closed; both lists stay as they
            // were and no retry happens.
            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
                disMaterialDialog()
            }

        })
    }

    /**
     * Left-list adapter that draws each category name and paints the chosen row white and the
     * others light gray.
     */
    class FirstAdapter(val categoryList: ArrayList<LawsClassBean>, val context: Context) :
        BaseAdapter() {

        override fun getCount(): Int {
            return categoryList.size
        }

        override fun getItem(position: Int): Any {
            return categoryList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var v: View
            var holder: ViewHolder
            val category = categoryList[position]
            // Reuses a recycled row when one is given. The `ViewHolder` stored in the view's tag
            // saves repeating `findViewById` on every bind.
            if (convertView == null) {
                v = View.inflate(context, R.layout.layout_item_class, null)
                holder = ViewHolder(v)
                v.tag = holder
            } else {
                v = convertView
                holder = v.tag as ViewHolder
            }
            holder.textContent?.text = category.law_name
            // Both branches set the background, so a recycled row never keeps the color of the
            // category it showed before.
            holder.textContent?.setBackgroundColor(
                context.resources.getColor(
                    if (category.choose) R.color.white
                    else R.color.light_gray
                )
            )
            return v
        }

        internal class ViewHolder(var viewItem: View) {
            var textContent: TextView?
            init {
                textContent = viewItem.findViewById<TextView>(R.id.text_title)
            }
        }
    }

    /**
     * Right-list adapter that draws each subclass name, in `theme_red` when its `choose` flag is
     * set and `font_black` otherwise.
     */
    class SecondAdapter(categoryList: ArrayList<LawsClassBean.Subclass>, context: Context) : BaseAdapter() {

        var classList: ArrayList<LawsClassBean.Subclass>? = categoryList
        var tContext: Context? = context
        var mInflater: LayoutInflater? = null
        init {
            mInflater = LayoutInflater.from(context)
        }

        override fun getCount(): Int {
            // Returns 0 if the list reference is null, although the constructor always supplies
            // one.
            return classList?.size ?: 0
        }

        override fun getItem(position: Int): Any= classList?.get(position)!!


        override fun getItemId(position: Int): Long= position.toLong()


        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var v: View
            var holder: SecondViewHolder
            val category = classList!![position]
            if (convertView == null) {
                v = mInflater!!.inflate(R.layout.layout_item_class, null)
                holder = SecondViewHolder(v)
                v.tag = holder
            } else {
                v = convertView
                holder = v.tag as SecondViewHolder
            }
            holder.textContent?.text = category.law_name
            // Both colors are set explicitly, so a recycled row loses any earlier highlight.
            holder.textContent?.setTextColor(if (category.choose) tContext!!.resources.getColor(
                    R.color.theme_red
                )
            else tContext!!.resources.getColor(R.color.font_black))
            return v
        }

        internal inner class SecondViewHolder(var viewItem: View) {
            var textContent: TextView?
            init {
                textContent = viewItem.findViewById<TextView>(R.id.text_title)
            }
        }
    }

}
