/*
 * Shows the trips for the one date passed in the launching intent and lets the user delete or edit
 * each trip. initViews sets up the title bar, the shared mTrips list and its adapter, registers
 * the delete and edit callbacks and runs the first fetch. Pull-to-refresh and returning from the
 * edit screen both refetch the same date. Deleting first tries to remove the linked system
 * calendar event when write permission is held, then asks the server to delete the trip and drops
 * the row only after the server reports success.
 */
package com.garnotia.sllawer.ui.activity

import android.Manifest
import android.content.ContentUris
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View

import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.HttpHelper
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.StringResponse
import com.garnotia.sllawer.http.response.TripResponse
import com.garnotia.sllawer.modals.TripBean
import com.garnotia.sllawer.ui.activity.dialog.CustomTelDialog
import com.garnotia.sllawer.ui.adapter.TripAdapter
import com.garnotia.sllawer.utils.DensityUtil
import com.garnotia.sllawer.utils.PermissionUtil
import com.garnotia.sllawer.utils.StringUtils
import kotlinx.android.synthetic.main.activity_trip.*

/**
 *
 * 行程列表
 *
 */
class TripListActivity : BaseActivity() {

    // The single list instance given to the adapter; fetches clear and refill it in place so the
    // adapter keeps reading the same object.
    var mTrips: ArrayList<TripBean>? = null
    var mTripAdapter: TripAdapter? = null




    // Base content URI for calendar events; an event id is appended to it to address one event.
    private val CALANDER_EVENT_URL = "content://com.android.calendar/events"//系统日历数据库URL地址

    /**
     * 申请的权限数组：日历读权限和日历编辑权限
     */
    var neededPermissions = arrayOf(
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.WRITE_CALENDAR
    )
    // Built in initViews from neededPermissions and used only to show permission prompts when
    // deleting.
    var permissionUtil : PermissionUtil ? = null
    override fun setTag() {

    }

    /**
     * 日期
     */
    var tempDate = ""

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initViews() {
        setContentView(R.layout.activity_trip)
        title_bar.setLeftClickListener {
            finish()
        }
        title_bar.setImmersive(true)

        permissionUtil = PermissionUtil(this,neededPermissions)
        // The date sent to the server on every fetch; refresh and onActivityResult reuse it
        // unchanged.
        tempDate = intent.getStringExtra("date")
        mTrips = ArrayList()
        mTripAdapter = TripAdapter(mContext, mTrips)

        mTripAdapter?.setTripChangeListener(object : TripAdapter.TripChangeListener{
            override fun del(position: Int) {
                val dialog = CustomTelDialog.Builder(mContext)
                    .setNegativeButton("取消", DialogInterface.OnClickListener { dialog, which ->  dialog?.dismiss() })
                    .setPositiveButton("确定", CustomTelDialog.OnPositiveClickListener { dialog, callPhone ->
                        dialog?.dismiss()

                        //需要日历写权限才能删除系统日历中的日程
                        if (!PermissionUtil.checkPermission(mContext, Manifest.permission.WRITE_CALENDAR)) {
                            //申请WRITE_CALENDAR权限
                            if (android.os.Build.VERSION.SDK_INT < 23) {
                                // Below API 23 permissions are granted at install time rather than
                                // requested at runtime, so this branch shows the settings prompt
                                // instead of a request dialog.
                                permissionUtil?.showDialogTipUserGoToAppSettting()
                            } else {
                                permissionUtil?.showDialogTipUserRequestPermission()
                            }
                        } else {
                            // Any failure here, such as a non-numeric meter, is swallowed so the
                            // server delete below still runs.
                            try {
                                // meter is used as the calendar event id; an empty value or "-1"
                                // means no event is linked, so nothing is removed from the
                                // calendar.
                                if(!StringUtils.isEmpty(mTrips?.get(position)?.meter) && mTrips?.get(position)?.meter != "-1") {
                                    val deleteUri =
                                        ContentUris.withAppendedId(Uri.parse(CALANDER_EVENT_URL), mTrips?.get(position)?.meter?.toLong()!!)
                                    mContext.getContentResolver().delete(deleteUri, null, null)
                                }
                            } catch (e: Exception) {
                            }
                        }


                        // Runs on every confirm, including when write permission was missing and
                        // only a prompt was shown, so the calendar event can outlive the trip.
                        HttpHelper.getInstance().postDelTrip(mTrips?.get(position)?.id,object : ModuleBaseHttpRequestCallback<StringResponse>() {
                            override fun onLogicSuccess(t: StringResponse?) {
                                super.onLogicSuccess(t)
                                showToast("删除成功")

                                // The row is removed only after the server confirms, so a failed
                                // delete leaves the list unchanged.
                                mTrips?.removeAt(position)
                                mTripAdapter?.notifyDataSetChanged()
                            }

                            override fun onFailure(errorCode: Int, msg: String?) {
                                super.onFailure(errorCode, msg)
                                showToast(msg)
                            }
                        })
                    })
                    .setGrayContent("是否确定删除")
                    .create()
                if (!dialog?.isShowing!!) {
                    dialog?.show()
                }

                // The window is resized after show(): it becomes 250dp wide in pixels and centred,
                // and reassigning attributes makes the window apply the change.
                val window = dialog?.window
                val lp = window?.attributes
                lp?.width = DensityUtil.dip2px(mContext, 250f)
                lp?.gravity = Gravity.CENTER

                window?.attributes = lp

            }

            override fun pen(position: Int) {
                val intent = Intent(mContext, AlterScheduleActivity::class.java)
                intent.putExtra("type", 1)
                intent.putExtra("item", mTrips!![position])
                // onActivityResult refetches for any request or result code, so returning from the
                // edit screen always reloads the date.
                startActivityForResult(intent, 2222)
            }

        })

        mRv.layoutManager = LinearLayoutManager(mContext)
        mRv.adapter = mTripAdapter

        fetchDateTrip(tempDate)


        mSrf.setOnRefreshListener {
            fetchDateTrip(tempDate)
        }

        // Only refresh is offered because fetchDateTrip loads the whole list for the date in one
        // request.
        mSrf.setEnableLoadMore(false)
    }

    override fun fetchData(fetchDataStyle: Int) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fetchDateTrip(tempDate)

    }

    /**
     * 获取具体日期的行程
     */
    private fun fetchDateTrip(date: String) {

        HttpHelper.getInstance().postGetTripList(date, 1, object :
            ModuleBaseHttpRequestCallback<TripResponse>() {
            override fun onLogicSuccess(t: TripResponse?) {
                super.onLogicSuccess(t)

                // Results that arrive after the activity started finishing are ignored so no views
                // are touched.
                if (isFinishing) return


                mTrips?.clear()
                // Replacing rather than appending keeps a refresh from duplicating rows; a
                // response whose data is null throws here.
                mTrips?.addAll(t?.data!!)
                if (mTrips?.size == 0) {
                    llEmpty.visibility = View.VISIBLE
                    tvEmpty.text = "没有数据"
                } else {
                    llEmpty.visibility = View.GONE
                }
                mTripAdapter?.notifyDataSetChanged()

                // Both finish calls run so the indicator stops whichever gesture started the
                // request.
                mSrf.finishRefresh()
                mSrf.finishLoadMore()
            }

            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)

                // The toast comes before the isFinishing check, so it appears even while the
                // screen closes.
                showToast(msg)
                if (isFinishing) return

                // Rows from an earlier load stay visible; the error text appears only when the
                // list is empty.
                if (mTrips?.size == 0) {
                    llEmpty.visibility = View.VISIBLE
                    tvEmpty.text = msg
                } else {
                    llEmpty.visibility = View.GONE
                }
                mSrf.finishRefresh()
                mSrf.finishLoadMore()
            }
        })

    }

}
