/*
 * Lets the user pick exactly three subclasses from a two-level category list and hands them back
 * to the calling screen. fetchData fills categoryList, which the left column (FirstAdapter) shows.
 * Tapping a category copies its subclasses into classList for the right column (SecondAdapter) and
 * stores its index in chooseFirstId. Tapping a subclass flips its choose flag and the parent
 * category's flag, with at most three chosen across all categories. The title-bar action gathers
 * every chosen subclass and, when there are three, returns them and finishes.
 */
package com.garnotia.sllawer.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.LawyerClassResponse
import com.garnotia.sllawer.modals.LawyerClassBean
import com.garnotia.sllawer.modals.Subclass
import com.garnotia.sllawer.ui.TitleBar
import kotlinx.android.synthetic.main.activity_register_law_belong.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

class RegisterCatelogActivity : BaseActivity(){
    override fun setTag() {
        TAG = "LawCategoryActivity"
    }

    override fun initViews() {
        setContentView(R.layout.activity_register_law_belong)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(View.OnClickListener { finish() })
        // Clicks on this action are handled by the listener set on its view below, not by
        // performAction.
        val action1 = object : TitleBar.Action {
            override fun getText(): String {
                return "确定"
            }

            override fun getDrawable(): Int {
                return -1
            }

            override fun performAction(view: View?) {

            }

        }
        title_bar.addAction(action1)
        (title_bar.getViewByAction(action1) as TextView).setTextColor(mContext.resources.getColor(R.color.white))
        title_bar.getViewByAction(action1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Chosen subclasses are gathered from every category, not just the one shown,
                // because the choose flags live on the Subclass objects inside categoryList.
                var classAll = arrayListOf<Subclass>()
                categoryList!!.forEach {
                    it.subclass.forEach {
                        if (it.choose) classAll.add(it)
                    }
                }
                // With fewer than three chosen, a toast is shown and the screen stays open. With
                // exactly three, they go back as extras class0, class1 and class2 under result
                // code 1111.
                when (classAll.size) {
                    in 0..2 -> showToast("必须选择三个")
                    3 -> {
                        var intent = Intent()
                        intent.putExtra("class0",classAll[0])
                        intent.putExtra("class1",classAll[1])
                        intent.putExtra("class2",classAll[2])
                        setResult(1111,intent)
                        finish()
                    }
                }
            }
        })
        // Both adapters keep these same list instances, so later code must change them in place
        // with clear and addAll. Assigning new lists would leave the adapters showing the old
        // ones.
        categoryList = arrayListOf()
        classList = arrayListOf()
        mFirstAdapter = FirstAdapter(mContext, categoryList!!)
        mSecondAdapter = SecondAdapter(mContext, classList!!)
        mRvFirstClass.adapter = mFirstAdapter
        mRvSecondClass.adapter = mSecondAdapter
        mRvSecondClass.layoutManager = LinearLayoutManager(mContext)
        mRvFirstClass.layoutManager = LinearLayoutManager(mContext)
    }

    /**
     * Left column of categories. A category shows red text on white while its choose flag is set,
     * and black text on grey otherwise.
     */
    inner class FirstAdapter(private val mContext: Context, private val mData: ArrayList<LawyerClassBean>) : RecyclerView.Adapter<FirstAdapter.FirstViewHolder>() {
        override fun onBindViewHolder(holder: FirstViewHolder, position: Int) {
            holder.tv.text = mData[position].class_name
            holder.tv.textColor = if (mData[position].choose) mContext.resources.getColor(R.color.theme_red) else mContext.resources.getColor(R.color.font_black)
            holder.tv.backgroundColor = if (mData[position].choose) mContext.resources.getColor(R.color.white) else mContext.resources.getColor(R.color.line_grey)
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    // The right column's contents are replaced with this category's subclasses.
                    // Because addAll copies references to the same Subclass objects, choices made
                    // there survive switching categories. For example, tapping index 2 sets
                    // chooseFirstId to 2 and shows categoryList[2].subclass.
                    classList?.clear()
                    chooseFirstId = position
                    classList?.addAll(mData[position].subclass)
                    mSecondAdapter?.notifyDataSetChanged()
                }

            })
        }

        override fun getItemCount(): Int {
            return mData?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FirstViewHolder {
            val view = View.inflate(mContext, R.layout.item_category, null)
            return FirstViewHolder(view)
        }

        inner class FirstViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv: TextView = itemView.findViewById(R.id.tv)
        }
    }

    inner class SecondAdapter(private val mContext: Context, private val mData: ArrayList<Subclass>) : RecyclerView.Adapter<SecondAdapter.SecondViewHolder>() {
        /**
         * Right column. Only the text colour marks a chosen subclass, since no background is set
         * here.
         */
        override fun onBindViewHolder(holder: SecondViewHolder, position: Int) {
            var subclass = mData[position]
            holder.tv.text = mData[position].class_name
            holder.tv.textColor = if (mData[position].choose) mContext.resources.getColor(R.color.theme_red) else mContext.resources.getColor(R.color.font_black)
            // Toggles the subclass and keeps the parent category's highlight in sync
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(it: View) {
                    // Deselecting checks mData, the current category's subclasses. If none is left
                    // chosen, the category's highlight is cleared. For example, unselecting one of
                    // two chosen subclasses keeps the highlight, and unselecting the last one
                    // clears it.
                    if (subclass.choose) {
                        subclass.choose = false
                        var chosenInCategory = ArrayList<Subclass>()
                        mData.forEach {
                            if (it.choose) chosenInCategory.add(it)
                        }
                        if (chosenInCategory.size == 0 && chooseFirstId != -1) categoryList!![chooseFirstId].choose = false
                    } else {
                        // Selecting counts chosen subclasses across all categories. At three, the
                        // tap is refused and returns early, so nothing is refreshed. Otherwise
                        // both the subclass and the shown category are marked chosen.
                        var classAll = arrayListOf<Subclass>()
                        categoryList!!.forEach {
                            it.subclass.forEach {
                                if (it.choose) classAll.add(it)
                            }
                        }
                        when (classAll.size) {
                            3 -> {
                                showToast("最多不能超过三个");return
                            }
                            else -> {
                                subclass.choose = true
                                categoryList!![chooseFirstId].choose = true

                            }
                        }
                    }
                    // Both lists are refreshed because a tap can change the category highlight as
                    // well as the subclass colour.
                    mFirstAdapter?.notifyDataSetChanged()
                    mSecondAdapter?.notifyDataSetChanged()
                }

            })
        }

        override fun getItemCount(): Int {
            return mData?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SecondViewHolder {
            val view = View.inflate(mContext, R.layout.item_category, null)
            return SecondViewHolder(view)
        }


        inner class SecondViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tv: TextView = itemView.findViewById(R.id.tv)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * On success, categoryList's contents are replaced and the left column is refreshed. classList
     * is not cleared, so the right column keeps its previous subclasses until a category is
     * tapped. A null response or null data throws NullPointerException inside the callback.
     * Failures show the server message as a toast. If categoryList is still null, the ?. calls
     * skip the update.
     */
    override fun fetchData(fetchDataStyle: Int) {
        mHttpHelp.postGetLawyerClass(object : ModuleBaseHttpRequestCallback<LawyerClassResponse>() {
            override fun onLogicSuccess(t: LawyerClassResponse?) {
                super.onLogicSuccess(t)
                categoryList?.clear()
                categoryList?.addAll(t?.data ?: throw NullPointerException())
                mFirstAdapter?.notifyDataSetChanged()
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                showToast(msg)
            }
        })
    }

    /**
     * categoryList holds the choose flags that both adapters and the confirm action read.
     */
    var categoryList: ArrayList<LawyerClassBean>? = null
    var classList: ArrayList<Subclass>? = null
    var classChoose: Subclass? = null
    var mFirstAdapter: FirstAdapter? = null
    private var mSecondAdapter: SecondAdapter? = null
    /**
     * This is the index into categoryList of the category shown in the right column. It stays -1
     * until a category is tapped.
     */
    var chooseFirstId = -1
}
