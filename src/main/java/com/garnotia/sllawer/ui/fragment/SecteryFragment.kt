/*
 * Shows a month calendar grid with a per-day trip count and, under it, the trips of one selected
 * day, backed by HTTP calls through HttpHelper. The month shown lives in mNowYear and mNowMonth,
 * which use java.util.Date's convention (years since 1900, month from 0). The selected day lives
 * in tempDate as a zero-padded "yyyy-MM-dd" string. fetchIndex rebuilds mDays for the shown month
 * and writes each day's count into it, and fetchDateTrip refills mTrips and inflates one row per
 * trip into the content layout. Grid clicks, month arrows, pull-to-refresh, deletes and returns
 * from the edit screens all end by calling one or both fetches with tempDate. Every method that
 * touches views goes through requireView(), so none of them may run before onCreateView has
 * returned a view.
 */
package com.garnotia.sllawer.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.CalendarContract
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.http.response.TripResponse
import com.garnotia.sllawer.http.response.TripTotalResponse
import com.garnotia.sllawer.modals.DayBean
import com.garnotia.sllawer.modals.TripBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.ui.activity.AlterScheduleActivity
import com.garnotia.sllawer.ui.activity.TripListActivity
import com.garnotia.sllawer.ui.activity.dialog.CustomTelDialog
import com.garnotia.sllawer.ui.adapter.CalendarAdapter
import com.garnotia.sllawer.ui.adapter.TripAdapter
import com.garnotia.sllawer.utils.DensityUtil
import com.garnotia.sllawer.utils.PermissionUtil
import com.garnotia.sllawer.utils.StringUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.jetbrains.anko.onClick

class SecteryFragment : BaseFragment() {
    override fun getTAG() {
        TAG = "SecteryFragment"
    }

    /**
     * Returns null when the inflater is null. onViewCreated then has no view, and each
     * requireView() call would throw.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_secreter, container, false)
    }

    override fun fetchData(fetchDataRefresh: Int) {
    }

    var mAdapter: CalendarAdapter? = null
    /**
     * The shown month's grid cells: blank DayBeans first, then one per day. It is always cleared
     * and refilled in place, so the same ArrayList handed to CalendarAdapter stays in this field.
     */
    var mDays: ArrayList<DayBean>? = null
    var mLastView: View? = null
    var mLastDay: DayBean = DayBean()
    /**
     * The 2018 and 3 are replaced in onViewCreated by Date.year and Date.month, and all later
     * arithmetic adds 1900 and 1 to them.
     */
    var mNowYear: Int? = 2018
    var mNowMonth: Int? = 3
    var firstClick: Boolean = true
    var mTripAdapter: TripAdapter? = null
    /**
     * One list that TripAdapter is built on and that fetchDateTrip clears and refills on each
     * successful load.
     */
    var mTrips: ArrayList<TripBean>? = null
    var permissionUtil: PermissionUtil? = null

    /**
     * Both calendar permissions are handed to PermissionUtil, but the click handlers check only
     * WRITE_CALENDAR.
     */
    var calendarPermissions = arrayOf(
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // performAction does nothing. The add button's click is handled by the listener attached
        // through getViewByAction below.
        val addAction = object : TitleBar.Action {
            override fun getText(): String {
                return ""
            }

            override fun getDrawable(): Int {
                return R.mipmap.ic_add
            }

            override fun performAction(view: View?) {

            }
        }

        requireView().findViewById<TitleBar>(R.id.title_bar).addAction(addAction)
        permissionUtil = PermissionUtil(mActivity, calendarPermissions)
        // The listener is attached to the view TitleBar returns for addAction, so it is set after
        // the action has been added.
        requireView().findViewById<TitleBar>(R.id.title_bar).getViewByAction(addAction)
                .setOnClickListener {
                    // Without WRITE_CALENDAR, releases before Android M cannot ask for it at
                    // runtime, so the user is pointed to app settings. From M on, the request
                    // dialog is shown. Only with the permission is the editor opened.
                    if (!PermissionUtil.checkPermission(mActivity, Manifest.permission.WRITE_CALENDAR)) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            permissionUtil?.showDialogTipUserGoToAppSettting()
                        } else {
                            permissionUtil?.showDialogTipUserRequestPermission()
                        }
                    } else {
                        val intent = Intent(mActivity, AlterScheduleActivity::class.java)
                        // The request code is not checked later: onActivityResult refreshes for
                        // any code and result.
                        startActivityForResult(intent, 1111)
                    }
                }
        requireView().findViewById<TitleBar>(R.id.title_bar).setImmersive(true)
        val date = Date()
        // Builds the current month's cells before the adapter is created, so the grid has data on
        // its first draw.
        mDays = getAllDates(date.year, date.month)

        // These two dates are not zero-padded. For 5 March 2018 they give "2018-3-5", while
        // tempDate, set at the end of this method, holds "2018-03-05".
        fetchIndex((date.year + 1900).toString() + "-" + (date.month + 1) + "-" + date.date)
        fetchDateTrip((date.year + 1900).toString() + "-" + (date.month + 1) + "-" + date.date)

        mAdapter = CalendarAdapter(mActivity, mDays)

        requireView().findViewById<GridView>(R.id.mGvCalender).setAdapter(mAdapter)

        requireView().findViewById<GridView>(R.id.mGvCalender)
                .setOnItemClickListener { parent, view, position, id ->
                    val date = mDays!![position].date

                    tempDate = date
                    mAdapter?.setTempData(tempDate)
                    mAdapter?.notifyDataSetChanged()

                    // The loading indicator shown here is dismissed in fetchDateTrip's onFinish,
                    // on success or failure.
                    showLoading()
                    fetchDateTrip(mDays!![position].date)

                    Log.e("date", mDays!![position].date)

                    mLastView = view

                    mLastDay = mDays!![position]

                    firstClick = false
                }

        // Opens the full trip list for the selected day. Its result comes back through
        // onActivityResult like the editor's.
        requireView().findViewById<RelativeLayout>(R.id.rlAll).onClick {
            val intent = Intent(mActivity, TripListActivity::class.java)
            intent.putExtra("date", tempDate)
            startActivityForResult(intent, 1111)
        }

        // Date.year and Date.month are years since 1900 and a 0-based month, so the label adds
        // 1900 and 1. For example, 118 and 2 become "2018年3月".
        mNowYear = date.year//当前年份
        mNowMonth = date.month//当前月份
        requireView().findViewById<TextView>(R.id.mMonth)
                .setText((mNowYear!!.plus(1900)).toString() + "年" + (mNowMonth!!.plus(1)) + "月")

        // Steps back one month, wrapping January to December of the previous year. For example,
        // month 0, year 118 becomes month 11, year 117, and the label reads "2017年12月".
        requireView().findViewById<TextView>(R.id.mLeft).setOnClickListener {
            if (mNowMonth == 0) {
                mNowMonth = 11
                mNowYear = mNowYear!!.minus(1)
            } else {
                mNowMonth = mNowMonth!!.minus(1)
            }
            requireView().findViewById<TextView>(R.id.mMonth)
                    .setText((mNowYear!!.plus(1900)).toString() + "年" + (mNowMonth!!.plus(1)) + "月")

            // Refills the cells for the new month at once, without counts. fetchIndex then
            // rebuilds them again with counts when its reply arrives.
            mDays?.clear()
            mDays?.addAll(getAllDates(mNowYear!!, mNowMonth!!))

            mAdapter?.setTempData(tempDate)
            mAdapter?.notifyDataSetChanged()

            // tempDate must hold at least 7 characters here. It is set by getStringDate before any
            // click can happen, so substring(0, 7) yields "yyyy-MM".
            val selectedMonth = tempDate.substring(0, 7)
            // Keeps the selected day if it lies in the month now shown, else asks for the 1st of
            // that month. For example, with tempDate "2018-03-15" and April shown, "2018-03" does
            // not equal "2018-04", so "2018-04-01" is fetched.
            if (selectedMonth == (mNowYear!!.plus(1900)).toString() + "-" + if (mNowMonth!!.plus(1) < 10) "0" + mNowMonth!!.plus(1) else mNowMonth!!.plus(1)) {
                fetchIndex(tempDate)
            } else {
                fetchIndex((mNowYear!!.plus(1900)).toString() + "-" + (if (mNowMonth!!.plus(1) < 10) "0" + mNowMonth!!.plus(1) else mNowMonth!!.plus(1)) + "-" + "01")
            }
        }


        // Steps forward one month, wrapping December to January of the next year (month 11, year
        // 118 becomes month 0, year 119). It then rebuilds and fetches just as the left arrow
        // does.
        requireView().findViewById<TextView>(R.id.mRight).setOnClickListener {

            if (mNowMonth == 11) {
                mNowMonth = 0
                mNowYear = mNowYear!!.plus(1)
            } else {
                mNowMonth = mNowMonth!!.plus(1)
            }

            requireView().findViewById<TextView>(R.id.mMonth)
                    .setText((mNowYear!!.plus(1900)).toString() + "年" + (mNowMonth!!.plus(1)) + "月")

            mDays?.clear()
            mDays?.addAll(getAllDates(mNowYear!!, mNowMonth!!))

            mAdapter?.setTempData(tempDate)
            mAdapter?.notifyDataSetChanged()

            val selectedMonth = tempDate.substring(0, 7)
            if (selectedMonth == (mNowYear!!.plus(1900)).toString() + "-" + if (mNowMonth!!.plus(1) < 10) "0" + mNowMonth!!.plus(1) else mNowMonth!!.plus(1)) {
                fetchIndex(tempDate)
            } else {
                fetchIndex((mNowYear!!.plus(1900)).toString() + "-" + (if (mNowMonth!!.plus(1) < 10) "0" + mNowMonth!!.plus(1) else mNowMonth!!.plus(1)) + "-" + "01")
            }
        }

        mTrips = ArrayList<TripBean>()
        mTripAdapter = TripAdapter(mActivity, mTrips)

        mTripAdapter?.setTripChangeListener(object : TripAdapter.TripChangeListener {
            // Handles delete from TripAdapter by position. The dialog's positive button does the
            // work.
            override fun del(position: Int) {
                var builder = CustomTelDialog.Builder(mActivity)
                        .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                            dialog?.dismiss()
                        })
                        .setPositiveButton("确定", object : CustomTelDialog.OnPositiveClickListener {
                            override fun onClick(dialog: DialogInterface?, text: String?) {
                                dialog?.dismiss()

                                // The permission check gates only the removal of the local
                                // calendar event. The server delete below runs whether or not
                                // WRITE_CALENDAR is held.
                                if (!PermissionUtil.checkPermission(mActivity, Manifest.permission.WRITE_CALENDAR)) {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                        permissionUtil?.showDialogTipUserGoToAppSettting()
                                    } else {
                                        permissionUtil?.showDialogTipUserRequestPermission()
                                    }
                                } else {

                                    //删除对应的日历事件
                                    if (!StringUtils.isEmpty(mTrips?.get(position)?.meter)) {
                                        // meter holds the calendar event id. A non-numeric value
                                        // makes toLong throw and falls back to 0, so the delete
                                        // then targets _id = 0.
                                        val eventId = try {
                                            mTrips?.get(position)?.meter?.toLong()
                                        } catch (e: Exception) {
                                            0
                                        }
                                        delEvent(eventId.toString())
                                    }
                                }

                                // After the server confirms the delete, the counts and the day's
                                // list are both reloaded for the selected day.
                                HttpHelper.getInstance()
                                        .postDelTrip(mTrips?.get(position)?.id, object : ModuleBaseHttpRequestCallback<StringResponse>() {
                                            override fun onLogicSuccess(t: StringResponse?) {
                                                super.onLogicSuccess(t)
                                                showToast("删除成功")
                                                fetchIndex(tempDate)

                                                showLoading()
                                                fetchDateTrip(tempDate)
                                            }

                                            override fun onFailure(errorCode: Int, msg: String?) {
                                                super.onFailure(errorCode, msg)
                                                showToast(msg)
                                            }
                                        })
                            }
                        })
                        .setGrayContent("是否确定删除")

                val dialog1 = builder.create()
                if (!dialog1.isShowing)
                    dialog1.show()

                var lp = dialog1.window?.attributes
                lp?.width = DensityUtil.dip2px(mActivity, 250f)
                // The dialog is centred and fixed at 250dp wide.
                lp?.gravity = Gravity.CENTER

                dialog1.window?.attributes = lp
            }

            // Opens the editor with type 1 and the chosen TripBean. The request code 2222, like
            // 1111, leads to the same refresh in onActivityResult.
            override fun pen(position: Int) {
                if (!PermissionUtil.checkPermission(mActivity, Manifest.permission.WRITE_CALENDAR)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        permissionUtil?.showDialogTipUserGoToAppSettting()
                    } else {
                        permissionUtil?.showDialogTipUserRequestPermission()
                    }
                } else {
                    val intent = Intent(mActivity, AlterScheduleActivity::class.java)
                    intent.putExtra("type", 1)
                    intent.putExtra("item", mTrips!![position])
                    startActivityForResult(intent, 2222)
                }
            }
        })

        // From here on tempDate always holds a padded "yyyy-MM-dd" value, the precondition of the
        // substring calls in the arrow handlers.
        tempDate = getStringDate(date)
        requireView().findViewById<RecyclerView>(R.id.mRvS).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.mRvS).adapter = mTripAdapter

        // Pull-to-refresh reloads both counts and list for the selected day. Each fetch's onFinish
        // ends the refresh animation.
        requireView().findViewById<SmartRefreshLayout>(R.id.mSrf).setOnRefreshListener {
            fetchIndex(tempDate)
            fetchDateTrip(tempDate)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.mSrf).setEnableLoadMore(false)
    }

    /**
     * Any return from AlterScheduleActivity or TripListActivity reloads the counts and the
     * selected day's trips, whatever the request or result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        fetchIndex(tempDate)

        showLoading()
        fetchDateTrip(tempDate)
    }

    /**
     * Takes a Date-style year (years since 1900) and a 0-based month. It returns leading blank
     * cells followed by one DayBean per day of that month.
     */
    fun getAllDates(year: Int, month: Int): ArrayList<DayBean> {
        val dayList = ArrayList<DayBean>()

        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, year)
        // 先置为 1 号，避免当天日期大于目标月天数时滚到下个月
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.MONTH, month)
        // The number of days in the month, from 28 to 31, is the upper bound of the day loop
        // below.
        val maxDate = cal.getActualMaximum(Calendar.DATE)

        val cal2 = Calendar.getInstance()
        cal2.set(year, month, 1)
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        val dayOfWeek = cal2.get(Calendar.DAY_OF_WEEK)

        Log.e("dayof", dayOfWeek.toString())

        // 月初前补空白格
        if (dayOfWeek < 5) {
            // The padding puts a month's first day at an offset counted from Thursday. Sunday (1)
            // gets 3 blanks, Wednesday (4) gets 6, Thursday (5) gets none and Saturday (7) gets 2.
            for (k in 0 until dayOfWeek + 2) {
                dayList.add(DayBean())
            }
        } else if (dayOfWeek > 5) {
            for (k in 0 until (dayOfWeek - 5)) {
                dayList.add(DayBean())
            }
        }

        // Turns off nested scrolling on the trip list on every call. That is one reason
        // getAllDates needs the fragment's view to exist.
        requireView().findViewById<RecyclerView>(R.id.mRvS).setNestedScrollingEnabled(false)
        for (first in 1..maxDate) {
            val day = DayBean()
            day.year = year.toString()
            day.month = month.toString()
            day.day = first.toString()

            // Builds the padded key that fetchIndex matches counts against. Year 118, month 2 and
            // day 5 give "2018-03-05"; month 9 and day 12 give "2018-10-12".
            day.date = (year + 1900).toString() + "-" + (if (month < 9) "0" else "") + month.plus(1) + "-" + (if (first < 10) "0" else "") + first.toString()

            dayList.add(day)
        }

        return dayList
    }


    /**
     * Asks the server for per-day trip counts around the given date. On success it rebuilds the
     * shown month and stores each matching day's count in DayBean.times.
     */
    fun fetchIndex(date: String?) {
        HttpHelper.getInstance()
                .postGetTripIndex(date, object : ModuleBaseHttpRequestCallback<TripTotalResponse>() {
                    override fun onLogicSuccess(t: TripTotalResponse?) {
                        super.onLogicSuccess(t)

                        // Skips all view work once the activity is gone or finishing, because the
                        // reply can arrive after the user has left.
                        if (activity == null || activity?.isFinishing!!) {
                        } else {

                            // The cells are rebuilt for mNowYear and mNowMonth, not for the
                            // requested date, so counts from a previous month are dropped before
                            // the new ones are applied.
                            mDays?.clear()
                            mDays?.addAll(getAllDates(mNowYear!!, mNowMonth!!))
                            if (mDays == null) {
                            } else {
                                // A null body or list is treated as no counts. Every cell then
                                // keeps its default times.
                                for (i in t?.data?.count ?: ArrayList()) {
                                    // Matching is by exact string equality with DayBean.date. An
                                    // entry "2018-03-05" with num 2 sets times to 2 on that cell,
                                    // and entries outside the shown month match nothing.
                                    val tempDay = mDays!!.filter { it.date == i.date }
                                    for (j in tempDay) {
                                        j.times = i.num
                                    }
                                }
                            }

                            // Passes the selected day again so the highlight survives the rebuild.
                            mAdapter?.setTempData(tempDate)
                            mAdapter?.notifyDataSetChanged()
                        }
                    }

                    override fun onFailure(errorCode: Int, msg: String?) {
                        super.onFailure(errorCode, msg)
                        showToast(msg)

                        // On failure the month is still rebuilt, with no counts, so the grid
                        // matches mNowYear and mNowMonth, while the activity is alive.
                        if (activity == null || activity?.isFinishing!!) return
                        mDays?.clear()
                        mDays?.addAll(getAllDates(mNowYear!!, mNowMonth!!))
                        mAdapter?.notifyDataSetChanged()
                    }

                    // Ends the pull-to-refresh on both success and failure, while the activity
                    // is alive.
                    override fun onFinish() {
                        super.onFinish()
                        if (activity == null || activity?.isFinishing!!) return
                        requireView().findViewById<SmartRefreshLayout>(R.id.mSrf).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.mSrf).finishLoadMore()
                    }
                })
    }

    /**
     * Both callers in this class reach delEvent only after PermissionUtil.checkPermission has
     * confirmed WRITE_CALENDAR.
     */
    @SuppressLint("MissingPermission")
    fun delEvent(eventId: String) {
        try {
            // Deletes the calendar event whose _id equals eventId. Any failure, such as a missing
            // row or a denied permission, is swallowed.
            activity.contentResolver.delete(CALANDER_EVENT_URL, "_id = " + eventId, null)
        } catch (e: Exception) {

        }
    }

    /**
     * The provider URI for calendar events, used by delEvent with an _id selection.
     */
    private val CALANDER_EVENT_URL = CalendarContract.Events.CONTENT_URI
    private val CALANDER_REMIDER_URL = "content://com.android.calendar/reminders"
    private val CALANDER_URL = CalendarContract.Calendars.CONTENT_URI

    /**
     * Returns the _ID of the first calendar row the provider lists, or -1 when the query gives no
     * cursor or no rows. The cursor is closed in every case by the finally block.
     */
    @SuppressLint("MissingPermission")
    private fun checkCalendarAccount(context: Context): Int {
        val userCursor = context.contentResolver.query(CALANDER_URL, null, null, null, null)
                ?: return -1
        try {
            val count = userCursor.count
            if (count > 0) {
                userCursor.moveToFirst()
                return userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID))
            } else {
                return -1
            }
        } finally {
            userCursor.close()
        }
    }

    /**
     * The selected day as "yyyy-MM-dd". It is empty until the end of onViewCreated and is replaced
     * by each grid click.
     */
    var tempDate = ""

    /**
     * Zero-pads month and day, with one branch for each padding case. For example, 5 March 2018
     * gives "2018-03-05" and 12 November 2018 gives "2018-11-12".
     */
    fun getStringDate(date: Date): String {
        //将Date类型转化为String
        var c = ""
        if (date.month.plus(1) < 10) {
            if (date.date < 10) {
                c = (date.year + 1900).toString() + "-0" + date.month.plus(1) + "-0" + date.date
            } else {
                c = (date.year + 1900).toString() + "-0" + date.month.plus(1) + "-" + date.date
            }
        } else {
            if (date.date < 10) {
                c = (date.year + 1900).toString() + "-" + date.month.plus(1) + "-0" + date.date
            } else {
                c = (date.year + 1900).toString() + "-" + date.month.plus(1) + "-" + date.date
            }
        }
        return c
    }

    /**
     * Loads the trips of one day and shows them as inflated item_trip rows in the content layout.
     * It also toggles the empty view and always clears the loading and refresh state at the end.
     */
    fun fetchDateTrip(date: String?) {
        HttpHelper.getInstance()
                .postGetTripList(date, 0, object : ModuleBaseHttpRequestCallback<TripResponse>() {
                    override fun onLogicSuccess(t: TripResponse?) {
                        super.onLogicSuccess(t)

                        if (activity == null || activity?.isFinishing!!) {
                        } else {

                            // mTrips is refilled in place. A null data field leaves it empty,
                            // which then shows the empty view.
                            mTrips?.clear()
                            t?.data?.let { mTrips?.addAll(it) }

                            if (mTrips == null || mTrips?.size == 0) {
                                requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
                            }

                            // Old rows are removed first, so each reload shows exactly one row per
                            // trip in mTrips.
                            requireView().findViewById<LinearLayout>(R.id.content).removeAllViews()
                            for (i in mTrips!!) {
                                var itemView = LayoutInflater.from(context).inflate(R.layout.item_trip, null)
                                var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
                                var tvContact = itemView.findViewById<TextView>(R.id.tvContact)
                                var tvAddress = itemView.findViewById<TextView>(R.id.tvAddress)
                                var tvDate = itemView.findViewById<TextView>(R.id.tvDate)
                                var tvDesc = itemView.findViewById<TextView>(R.id.tvDesc)
                                var ivTrash = itemView.findViewById<ImageView>(R.id.ivTrash)
                                var ivPen = itemView.findViewById<ImageView>(R.id.ivPen)

                                tvTitle.text = i.title
                                tvDesc.text = i.desc
                                tvContact.text = i.contact
                                // The region and address are joined with no separator.
                                tvAddress.text = i.region + i.address
                                // The server's date is in seconds since the epoch, so it is
                                // multiplied by 1000 for Date. For example, "1520208000" becomes
                                // 1520208000000 ms. A non-numeric value throws and leaves tvDate's
                                // text unchanged.
                                try {
                                    val d = i.date.toLong()
                                    val date = Date(d * 1000)
                                    val sdf = SimpleDateFormat("yyyy/MM/dd")
                                    tvDate.text = sdf.format(date)
                                } catch (e: Exception) {

                                }

                                // Same confirm-and-delete flow as the adapter's del, but it uses
                                // this row's TripBean i directly instead of an index into mTrips.
                                ivTrash.setOnClickListener {
                                    var builder = CustomTelDialog.Builder(mActivity)
                                            .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->
                                                dialog?.dismiss()
                                            })
                                            .setPositiveButton("确定", object : CustomTelDialog.OnPositiveClickListener {
                                                override fun onClick(dialog: DialogInterface?, text: String?) {
                                                    dialog?.dismiss()

                                                    // As in del, WRITE_CALENDAR gates only the calendar
                                                    // event removal. postDelTrip below runs in either
                                                    // case.
                                                    if (!PermissionUtil.checkPermission(mActivity, Manifest.permission.WRITE_CALENDAR)) {
                                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                                            permissionUtil?.showDialogTipUserGoToAppSettting()
                                                        } else {
                                                            permissionUtil?.showDialogTipUserRequestPermission()
                                                        }
                                                    } else {

                                                        //删除对应的日历事件
                                                        if (!StringUtils.isEmpty(i.meter)) {
                                                            val eventId = try {
                                                                i.meter?.toLong()
                                                            } catch (e: Exception) {
                                                                0
                                                            }
                                                            delEvent(eventId.toString())
                                                        }
                                                    }

                                                    HttpHelper.getInstance()
                                                            .postDelTrip(i.id, object : ModuleBaseHttpRequestCallback<StringResponse>() {
                                                                override fun onLogicSuccess(t: StringResponse?) {
                                                                    super.onLogicSuccess(t)
                                                                    showToast("删除成功")
                                                                    fetchIndex(tempDate)

                                                                    showLoading()
                                                                    fetchDateTrip(tempDate)
                                                                }

                                                                override fun onFailure(errorCode: Int, msg: String?) {
                                                                    super.onFailure(errorCode, msg)
                                                                    showToast(msg)
                                                                }
                                                            })
                                                }
                                            })
                                            .setGrayContent("是否确定删除")

                                    val dialog1 = builder.create()
                                    if (!dialog1.isShowing)
                                        dialog1.show()

                                    var lp = dialog1.window?.attributes
                                    lp?.width = DensityUtil.dip2px(mActivity, 250f)
                                    // Centred at 250dp width, matching the adapter's delete dialog.
                                    lp?.gravity = Gravity.CENTER

                                    dialog1.window?.attributes = lp
                                }

                                // Same edit flow as the adapter's pen, passing this row's
                                // TripBean.
                                ivPen.setOnClickListener {
                                    if (!PermissionUtil.checkPermission(mActivity, Manifest.permission.WRITE_CALENDAR)) {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                            permissionUtil?.showDialogTipUserGoToAppSettting()
                                        } else {
                                            permissionUtil?.showDialogTipUserRequestPermission()
                                        }
                                    } else {
                                        val intent = Intent(mActivity, AlterScheduleActivity::class.java)
                                        intent.putExtra("type", 1)
                                        intent.putExtra("item", i)
                                        startActivityForResult(intent, 2222)
                                    }
                                }

                                requireView().findViewById<LinearLayout>(R.id.content).addView(itemView)
                            }
                        }
                    }

                    // On failure the previous mTrips content stays, and the empty view follows
                    // whether that list has any items.
                    override fun onFailure(errorCode: Int, msg: String?) {
                        super.onFailure(errorCode, msg)
                        showToast(msg)

                        if (activity == null || activity?.isFinishing!!) {
                        } else {

                            if (mTrips != null && mTrips?.size != 0) {
                                requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.GONE
                            } else {
                                requireView().findViewById<LinearLayout>(R.id.llEmpty).visibility = View.VISIBLE
                            }
                        }
                    }

                    // Runs after success or failure, and closes the loading indicator opened
                    // before the fetch and any running pull-to-refresh.
                    override fun onFinish() {
                        super.onFinish()

                        if (activity == null || activity?.isFinishing!!) {
                        } else {

                            dismissLoading()
                            requireView().findViewById<SmartRefreshLayout>(R.id.mSrf).finishRefresh()
                            requireView().findViewById<SmartRefreshLayout>(R.id.mSrf).finishLoadMore()
                        }
                    }
                })
    }
}
