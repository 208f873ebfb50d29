/*
 * Lets the user create a new trip or edit an existing one, and copies each save into the device
 * calendar through CalendarContract. initViews reads the intent. With type 1 it fills the form
 * from a TripBean and rebuilds the province, city and district indices from the trip's
 * space-separated region; any other type starts on the current date at 10:00. The calendar, mHour
 * and mMinute fields are set by the date and time pickers and read by modifyDate, insertCalendar
 * and changeCalendar. On confirm, an add first inserts a calendar event and sends its id with the
 * request. An edit goes through searchCalender, which updates the stored event or inserts a fresh
 * one. A global layout listener moves the root layout up while the keyboard covers the address or
 * description field.
 */
package com.garnotia.sllawer.ui.activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ContentValues
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TimePicker

import com.lvfq.pickerview.OptionsPickerView
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.RegisterUserResponse
import com.garnotia.sllawer.modals.ProvinceBean
import com.garnotia.sllawer.modals.TripBean
import com.garnotia.sllawer.ui.TitleBar
import com.garnotia.sllawer.utils.JsonUtil
import com.garnotia.sllawer.utils.StringUtils
import com.garnotia.sllawer.utils.TimeUtil

import java.io.Serializable
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

 /**
  * Holds all form state in fields. calId is set in initViews, before any calendar write can
  * happen.
  */
 class AlterScheduleActivity : BaseActivity() {
    /**
     * Set while the keyboard is judged open over the address or description field. It keeps the
     * layout listener reacting after focus leaves those fields, so the page can move back down.
     */
    var isUp:Boolean=false
    /**
     * The TripBean passed as the "item" extra when type is 1. It is cast back to TripBean on save
     * and stays null in add mode.
     */
    var tripItem : Serializable?=null
    /**
     * Province tree loaded from the province.json asset: each province holds cities, and each city
     * holds a list of district names. Both showOptions and the region lookup in initViews index
     * into it.
     */
    var mCities: List<ProvinceBean> ? = null
    var pvOptions: OptionsPickerView<String> ? = null
    /**
     * Trip date; only year, month and day are used. Its MONTH is zero-based, so modifyDate adds 1
     * and initViews subtracts 1.
     */
    var calendar =Calendar.getInstance(Locale.CHINA)
    /**
     * Id of the first calendar row found on the device, or -1 when there is none. insertCalendar
     * refuses to write while it is below 0.
     */
    var calId:Int ? =-1
    /**
     * Indices of the saved region inside mCities. They preselect the area picker only when all
     * three are found, that is, none is -1.
     */
    var mProvince:Int? =-1
    var mCity:Int ? =-1
    var mDistrict:Int ? =-1

    /**
     * 1 means edit an existing trip; any other value, including the -1 default, means add.
     */
    var type=-1
    /**
     * Passed unchanged to postAddTrip. It stays -1 when the intent has no "down_id" extra.
     */
    var downId=-1
    /**
     * True while the page is at rest, false while it is moved up. putLayoutUp and putLayoutDown
     * flip it, so each animation runs once per keyboard show or hide.
     */
    internal var showStatus = true
    private val attendeesUri: Uri = CalendarContract.Attendees.CONTENT_URI
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setTag() {
    }


    override fun initViews() {
        setContentView(R.layout.activity_alter_schedule)
        findViewById<TitleBar>(R.id.title_bar).setImmersive(true)
        findViewById<TitleBar>(R.id.title_bar).setLeftClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        // Loaded before the edit branch because the region lookup below walks this list.
        mCities = JsonUtil.getJson(this, "province.json")

        type=intent.getIntExtra("type",-1)
        downId=intent.getIntExtra("down_id",-1)
        if (type==1){
            tripItem=intent.getSerializableExtra("item")
            findViewById<TitleBar>(R.id.title_bar).setTitle("编辑行程")
            val item=tripItem as TripBean
            // The converted date text is read by the substring calls further down: year at 0..4,
            // month at 5..7 and day from 8 on, as in a yyyy-MM-dd layout.
            val date = TimeUtil.transForLongDateChinese(item.date)
            findViewById<TextView>(R.id.mTvDate).text=date
            findViewById<TextView>(R.id.mTvTime).text=item.time!!
            // The stored time is split on ':'. "09:05" gives hour 9 and minute 5, which seed the
            // time picker and the calendar event. Any other shape leaves mHour and mMinute
            // unchanged.
            val time=item.time?.split(":")
            if (time!=null&&time.size==2){
                mMinute=time[1].toInt()
                mHour=time[0].toInt()
            }
            findViewById<EditText>(R.id.mEtTitle).setText(item.title)
            findViewById<EditText>(R.id.mContact).setText(item.contact)
            findViewById<TextView>(R.id.mTvArea).text=item.region
            if (!StringUtils.isEmpty(item.region)){
                // Region text is "province city district" joined by single spaces, as written by
                // showOptions, and only three-part text is matched. Each level records its index
                // on a name match. If no district matches, mDistrict stays -1 and the picker is
                // not preselected.
                var areas=item.region.split(" ")
                if (areas.size==3&& mCities!=null){
                    for (i in mCities!!.indices){

                        if (mCities!![i].name==areas[0]){
                            mProvince=i
                            val cities =mCities!![i].city
                            for (j in cities.indices){
                                if (cities[j].name==areas[1]){
                                    mCity=j
                                    val districts=cities[j].area
                                    for (k in districts.indices){
                                       if (districts[k]==areas[2]){
                                           mDistrict=k
                                       }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            findViewById<EditText>(R.id.mEtAddress).setText(item.address)
            findViewById<EditText>(R.id.mEtDesc).setText(item.desc)
            // Copies the stored date into calendar, so the date picker opens on it and a save uses
            // it unless the user changes it. A month text of 03 becomes MONTH 2, because Calendar
            // months start at 0.
            calendar.set(Calendar.YEAR,date.substring(0,4).toInt())
            calendar.set(Calendar.MONTH,date.substring(5,7).toInt()-1)
            calendar.set(Calendar.DAY_OF_MONTH,date.substring(8).toInt())
        }else{
            // New trips default to 10:00, the same fallback the time picker uses.
            mHour=10
            mMinute=0
            findViewById<TitleBar>(R.id.title_bar).setTitle("新增行程")
            findViewById<TextView>(R.id.mTvDate).text=modifyDate()
        }



        // A nickName extra overwrites the contact field in both modes, including the value copied
        // from the trip.
        val nickName=intent.getStringExtra("nickName")
        if (!StringUtils.isEmpty(nickName)){
            findViewById<EditText>(R.id.mContact).setText(nickName)
        }
        findViewById<LinearLayout>(R.id.mLlDate).setOnClickListener({
            showDate()
        })
        findViewById<LinearLayout>(R.id.mLlArea).setOnClickListener({
            showOptions()
        })
        // Looked up once here. Its result gates every calendar insert made from this screen.
        calId= checkAndAddCalendarAccount(this)
        findViewById<RelativeLayout>(R.id.mLlTime).setOnClickListener({
            showTime()
        })
        findViewById<TextView>(R.id.mTvConfirm).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The checks run in form order and stop at the first empty field, showing one
                // toast. A request is sent only when all five fields are filled. The date and time
                // views are not checked.
                if (StringUtils.isEmpty( findViewById<EditText>(R.id.mEtTitle).text.toString())){
                   showToast("请填写标题")
               }else if (StringUtils.isEmpty( findViewById<EditText>(R.id.mContact).text.toString())){
                   showToast("请填写联系人")
               }else if (StringUtils.isEmpty( findViewById<TextView>(R.id.mTvArea).text.toString())){
                   showToast("请填写地区")
               }else if (StringUtils.isEmpty( findViewById<EditText>(R.id.mEtAddress).text.toString())){
                   showToast("请填写详细地址")
               }else if (StringUtils.isEmpty( findViewById<EditText>(R.id.mEtDesc).text.toString())){
                   showToast("请填写说明")
               } else{
                    if (type==1){
                        var meter=""
                        val item=tripItem as TripBean
                        // When the trip has a stored event id, searchCalender does one of two
                        // things. If the event still exists, it updates it and returns an empty
                        // string. If the event is gone, it inserts a new one and returns its id.
                        // The argument below then sends the new id, or keeps item.meter when the
                        // result is empty.
                        if (!StringUtils.isEmpty(item.meter)){
                            meter=searchCalender(item.meter)
                        }
                        mHttpHelp.postUpdateTrip(item.id, modifyDate(),
                            findViewById<TextView>(R.id.mTvTime).text.toString(),
                            findViewById<EditText>(R.id.mEtTitle).text.toString(),
                            findViewById<EditText>(R.id.mContact).text.toString(),
                            findViewById<TextView>(R.id.mTvArea).text.toString(),
                            findViewById<EditText>(R.id.mEtAddress).text.toString(),
                            findViewById<EditText>(R.id.mEtDesc).text.toString(),
                            if (StringUtils.isEmpty(meter)) item.meter else meter,object:ModuleBaseHttpRequestCallback<RegisterUserResponse>(){
                                override fun onLogicSuccess(response: RegisterUserResponse?) {
                                    super.onLogicSuccess(response)
                                    showToast("修改小秘书成功")
                                    // Result code 2323 marks an edit and 2222 an add, so the
                                    // caller can tell the two apart.
                                    setResult(2323)
                                    finish()
                                }

                                override fun onLogicFailure(response: RegisterUserResponse?) {
                                    super.onLogicFailure(response)
                                    showToast(response?.msg)
                                }
                            })
                    }else{
                        // insertCalendar runs while the arguments are evaluated, before the
                        // request is sent. Its return value is sent as the trip's event id: the
                        // new id, "-1" without a calendar, or "" when the insert threw.
                        mHttpHelp.postAddTrip(
                                modifyDate(),
                                findViewById<TextView>(R.id.mTvTime).text.toString(),
                                findViewById<EditText>(R.id.mEtTitle).text.toString(),
                                findViewById<EditText>(R.id.mContact).text.toString(),
                                findViewById<TextView>(R.id.mTvArea).text.toString(),
                                findViewById<EditText>(R.id.mEtAddress).text.toString(),
                                findViewById<EditText>(R.id.mEtDesc).text.toString(),
                                insertCalendar(findViewById<EditText>(R.id.mEtTitle).text.toString(),
                                        findViewById<EditText>(R.id.mContact).text.toString()+"  "+findViewById<EditText>(R.id.mEtDesc).text.toString(),
                                        findViewById<TextView>(R.id.mTvArea).text.toString()+findViewById<EditText>(R.id.mEtAddress).text.toString(),calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)),
                                downId,object:ModuleBaseHttpRequestCallback<RegisterUserResponse>(){
                            override fun onLogicSuccess(response: RegisterUserResponse?) {
                                super.onLogicSuccess(response)
                                showToast("添加小秘书成功")
                                setResult(2222)
                                finish()
                            }

                            override fun onLogicFailure(response: RegisterUserResponse?) {
                                super.onLogicFailure(response)
                                showToast(response?.msg)
                            }

                            // Only the add path overrides onFailure to show the error text.
                            override fun onFailure(errorCode: Int, msg: String?) {
                                super.onFailure(errorCode, msg)
                                showToast(msg)
                            }
                        })
                    }

                }
            }

        })
        val context = applicationContext
        val myLayout = window.decorView
        // statusBarHeight lives in the listener object, so a value read on one pass stays for
        // later passes if the reflective read throws.
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            // kept across layout passes
            private var statusBarHeight = 0

            override fun onGlobalLayout() {
                val r = Rect()
                findViewById<LinearLayout>(R.id.ll_bg_all).getWindowVisibleDisplayFrame(r)

                // heightDiff is the root view height minus the visible frame height, which is what
                // the keyboard and status bar cover. For example, a 2000 px root and a 1150 px
                // visible frame give 850.
                val screenHeight = myLayout.rootView.height
                val heightDiff = screenHeight - (r.bottom - r.top)
                if (heightDiff > 100) {
                    statusBarHeight = 0
                }
                try {
                    // Reads the status_bar_height dimension id by reflection on the framework's
                    // internal R class. If that throws, the stack trace is printed and
                    // statusBarHeight keeps its earlier value.
                    val localClass = Class.forName("com.android.internal.R\$dimen")
                    val localObject = localClass.newInstance()
                    val statusBarField = localClass.getField("status_bar_height")
                    val dimenId = Integer.parseInt(statusBarField.get(localObject).toString())
                    statusBarHeight = context.resources.getDimensionPixelSize(dimenId)
                } catch (e: Exception) {
                    e.printStackTrace()
                }


                // Continuing the example, a 50 px status bar leaves 800 px, well above the 200 px
                // threshold below.
                val realKeyboardHeight = heightDiff - statusBarHeight
                Log.i("status", "keyboard height = " + realKeyboardHeight)

                // Reacts only while one of the two lower fields has focus or isUp says the page is
                // up. That way the page still comes down after focus moves elsewhere.
                if (findViewById<EditText>(R.id.mEtAddress).isFocused || findViewById<EditText>(R.id.mEtDesc).isFocused||isUp == true) {

                    if (realKeyboardHeight > 200) {
                        isUp=true
                        if(findViewById<EditText>(R.id.mEtAddress).isFocused){
                            // The address field moves the page 30 px less than the keyboard height
                            // and the description field 30 px more. With 800 px that is 770 or
                            // 830.
                            putLayoutUp(realKeyboardHeight-30)
                        }else{
                            putLayoutUp(realKeyboardHeight+30)
                        }




                    } else {
                        // At or below 200 px the keyboard counts as closed.
                        isUp=false
                        putLayoutDown(realKeyboardHeight)
                    }
                }
            }
        }

        // Registered on the root layout, so it runs on every layout pass for the activity's
        // lifetime.
        findViewById<LinearLayout>(R.id.ll_bg_all).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener)
    }

    private fun putLayoutUp(realKeyboardHeight: Int) {
        //如果当前页面没处于上移状态，才执行上移动画
        if (showStatus) {
            showStatus = false

            val translationY = findViewById<LinearLayout>(R.id.ll_bg_all).getTranslationY()
            // The target is relative to the current translation: moving up by 770 from 0 ends at
            // -770.
            val anim = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_bg_all), "translationY", translationY - realKeyboardHeight)
            // The move up takes 400 ms; the move down takes 300 ms.
            anim.setDuration(400).start()

        }
    }

    private fun putLayoutDown(realKeyboardHeight: Int) {
        //只有页面处于上移状态时，才执行下移动画
        if (!showStatus) {
            showStatus = true
            val translationY = findViewById<LinearLayout>(R.id.ll_bg_all).getTranslationY()
            // The target is absolute: translationY goes back to 0, where the page sat before it
            // was moved up.
            val anim = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_bg_all), "translationY", 0f)
            anim.setDuration(300).start()
        }
    }

    override fun fetchData(fetchDataStyle: Int) {
    }
    /**
     * Hour and minute of the trip. They stay -1 until set from the trip's time, the add-mode
     * default or the time picker. insertCalendar and changeCalendar read them for the event's
     * start and end.
     */
    var mHour=-1
    var mMinute=-1
    private fun showTime(){

            // The dialog opens on the current values, or on 10:00 when they are unset, in 24-hour
            // mode (last argument true).
            val timePickerDialog = TimePickerDialog(this, object :TimePickerDialog.OnTimeSetListener{
                override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
                    mHour=hourOfDay
                    mMinute=minute
                    // Zero-padding gives "09:05" rather than "9:5". This is the same "HH:mm" form
                    // that initViews splits.
                    val h=if (hourOfDay<10) "0$hourOfDay" else "$hourOfDay"
                    val m=if (minute<10) "0$minute" else "$minute"
                    findViewById<TextView>(R.id.mTvTime).text="$h:$m"
                }

            }, if (mHour==-1) 10 else mHour, if (mMinute==-1) 0 else mMinute, true) //初始化
            timePickerDialog.show()

    }
    private fun showDate(){
        // The listener writes back into calendar, so the next dialog, modifyDate and the calendar
        // event all see the new date. The month arrives zero-based and is stored as is.
        val datePickerDialog = DatePickerDialog(this,object:DatePickerDialog.OnDateSetListener{
            override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                calendar.set(Calendar.YEAR,year)
                calendar.set(Calendar.MONTH,month)
                calendar.set(Calendar.DAY_OF_MONTH,dayOfMonth)
                findViewById<TextView>(R.id.mTvDate).text=modifyDate()
            }
        }, calendar.get( Calendar.YEAR), calendar.get( Calendar.MONTH), calendar.get(  Calendar.DAY_OF_MONTH)) //初始化对话框
       datePickerDialog.show()
    }
    private fun showOptions() {
        // Hides the keyboard first so it does not cover the wheel picker. currentFocus is asserted
        // non-null, so some view must hold focus when the area row is tapped.
        val imm = (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        pvOptions = OptionsPickerView<String>(this)

        // Builds three parallel levels. options2Items[i] holds the city names of province i, and
        // options3Items[i][c] holds the districts of city c. One (province, city, district) index
        // triple addresses all three lists.
        val options1Items = ArrayList<String>()
        val options2Items = ArrayList<ArrayList<String>>()
        val options3Items = ArrayList<ArrayList<ArrayList<String>>>()

        for (i in mCities!!.indices) {//遍历省份
            options1Items.add(mCities!![i].name)

            val options2Items_01 = ArrayList<String>()
            val options3Items_01 = ArrayList<ArrayList<String>>()
            for (c in mCities!![i].city.indices) {//遍历该省份的所有城市
                options2Items_01.add(mCities!![i].city[c].name)
                // Copied into a new ArrayList because each picker level is typed as ArrayList.
                val options3Items_01_01 = ArrayList(mCities!![i].city[c].area)
                options3Items_01.add(options3Items_01_01)
            }
            options2Items.add(options2Items_01)
            options3Items.add(options3Items_01)
        }
        pvOptions!!.setPicker(options1Items, options2Items, options3Items, true)


        pvOptions!!.setTitle("选择城市")
        pvOptions!!.setCyclic(false, false, false)

        pvOptions!!.setTextSize(18f)

        // Preselects the trip's region only when initViews found all three indices; otherwise the
        // picker opens at its default.
        if (mProvince!=-1&&mCity!=-1&&mDistrict!=-1){
            pvOptions!!.setSelectOptions(mProvince!!,mCity!!,mDistrict!!)
        }

        pvOptions!!.setOnoptionsSelectListener(object : OptionsPickerView.OnOptionsSelectListener{
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int) {
                // Keep this format in step with the split(" ") in initViews.
                val tx = (options1Items[options1] + " "
                        + options2Items[options1][option2]
                        + " "
                        + options3Items[options1][option2][options3])
                findViewById<TextView>(R.id.mTvArea).text = tx
            }

        })


        pvOptions!!.setCancelable(true)
        pvOptions!!.show()
    }
    @SuppressLint("MissingPermission")
    private fun checkCalendarAccount(context: Context): Int {
        // Queries every row of the Calendars table. A null cursor returns -1 without throwing.
        val userCursor = context.contentResolver.query(CALANDER_URL, null, null,
                null, null) ?: return -1
        try {
            val count = userCursor.count

            // 存在现有账户，取第一个账户的id返回
            return if (count > 0) {
                // Takes the _ID of whichever row comes first in the provider's default order.
                userCursor.moveToFirst()
                userCursor.getInt(userCursor.getColumnIndex(CalendarContract.Calendars._ID))
            } else {
                -1
            }
        } finally {
            // The finally block closes the cursor on both return paths.
            userCursor.close()
        }
    }
    /**
     * 获取账户成功返回账户id，否则返回-1
     */
    private fun checkAndAddCalendarAccount(context: Context): Int {
        // Returns the found id when it is 0 or more, else -1. No calendar is created here.
        var oldId = checkCalendarAccount(context)
        if (oldId >= 0) {
            return oldId
        } else {
            return -1
        }

    }

      /**
       * Formats calendar with zero-padded month and day, for example MONTH 2 and day 9 become
       * "-03-09" after the year. The year is written unpadded.
       */
      fun modifyDate(): String {
          val month=if (calendar.get(Calendar.MONTH)+1<10) "0${calendar.get(Calendar.MONTH)+1}" else "${calendar.get(Calendar.MONTH)+1}"
          val day=if (calendar.get(Calendar.DAY_OF_MONTH)<10) "0${calendar.get(Calendar.DAY_OF_MONTH)}" else "${calendar.get(Calendar.DAY_OF_MONTH)}"
       return "${calendar.get(Calendar.YEAR)}-${month}-${day}"
    }



    private val CALANDER_URL: Uri = CalendarContract.Calendars.CONTENT_URI


    private val CALANDER_EVENT_URL: Uri = CalendarContract.Events.CONTENT_URI


    private val CALANDER_REMIDER_URL: Uri = CalendarContract.Reminders.CONTENT_URI


    @SuppressLint("MissingPermission")
     fun searchCalender(meter:String):String{
         // Looks up the event whose _ID equals meter. With no match, it inserts a new event from
         // the current form and returns that insert's result. Otherwise it updates the existing
         // event and returns "", so the caller keeps the old id.
         val cursor = contentResolver.query(CALANDER_EVENT_URL, null,
                 CalendarContract.Events._ID + "=?", arrayOf(meter), null)
         // use closes the cursor after counting. A null cursor throws here through the !!
         // assertion.
         return if (cursor!!.use { it.count }==0){
            insertCalendar(findViewById<EditText>(R.id.mEtTitle).text.toString(),
                 findViewById<EditText>(R.id.mContact).text.toString()+"  "+findViewById<EditText>(R.id.mEtDesc).text.toString(),
                 findViewById<TextView>(R.id.mTvArea).text.toString()+findViewById<EditText>(R.id.mEtAddress).text.toString(),
                 calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH))
         }else{
             changeCalendar(findViewById<EditText>(R.id.mEtTitle).text.toString(),
                 findViewById<EditText>(R.id.mContact).text.toString()+"  "+findViewById<EditText>(R.id.mEtDesc).text.toString(),
                 findViewById<TextView>(R.id.mTvArea).text.toString()+findViewById<EditText>(R.id.mEtAddress).text.toString(),calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),   meter)
             ""
         }

     }
    @SuppressLint("MissingPermission")
    fun changeCalendar(title: String, description: String, location: String,year:Int,month:Int,date: Int,meter:String){


        val beginTime = Calendar.getInstance(Locale.CHINA)
        // Events last one hour: a 14:30 start ends at 15:30. Calendar.set rolls hour 24 into the
        // next day, so a 23:30 start ends at 00:30. Seconds and milliseconds keep the values
        // getInstance gave.
        beginTime.set(year,month,date,mHour, mMinute)
        val startMillis = beginTime.timeInMillis

        val endTime = Calendar.getInstance(Locale.CHINA)

        endTime.set(year,month,date,mHour+1, mMinute)
        val endMillis = endTime.timeInMillis
        //事件
        val eValues = ContentValues()

        // Only the start, end, title, description, location, calendar and time zone columns are
        // written. The update targets the row whose _ID equals meter.
        eValues.put(CalendarContract.Events.DTSTART, startMillis)
        eValues.put(CalendarContract.Events.DTEND, endMillis)
        eValues.put(CalendarContract.Events.TITLE, title)
        val allTag = meter.split(",")
        val tz = TimeZone.getDefault()
        eValues.put(CalendarContract.Events.CALENDAR_ID, calId)
        eValues.put(CalendarContract.Events.DESCRIPTION, description)
        eValues.put(CalendarContract.Events.EVENT_LOCATION, location)
        eValues.put(CalendarContract.Events.EVENT_TIMEZONE, tz.id)
        try {
            // Exceptions from the update are caught and ignored; the method returns nothing either
            // way.
            contentResolver.update(CALANDER_EVENT_URL, eValues, CalendarContract.Events._ID + "=?", arrayOf(meter))

        } catch (e: java.lang.Exception) {
        }
    }

    @SuppressLint("MissingPermission")
    fun insertCalendar(title: String, description: String, location: String,year:Int,month:Int,date: Int):String{
        // Without a calendar the user is told to create one and "-1" is returned. The add request
        // then sends that as the event id.
        if (calId!! < 0) {
            showToast("请先打开日历并创建日历账户")
            return "-1"
        } else {

            val beginTime = Calendar.getInstance(Locale.CHINA)
            beginTime.set(year,month,date,mHour, mMinute)
            val startMillis = beginTime.timeInMillis

            val endTime = Calendar.getInstance(Locale.CHINA)

            endTime.set(year,month,date,mHour+1, mMinute)
            val endMillis = endTime.timeInMillis
            //事件
            val eValues = ContentValues()
                val rValues = ContentValues()
                val tz = TimeZone.getDefault()
                eValues.put(CalendarContract.Events.DTSTART, startMillis)
                eValues.put(CalendarContract.Events.DTEND, endMillis)
                eValues.put(CalendarContract.Events.TITLE, title)
                eValues.put(CalendarContract.Events.DESCRIPTION, description)
                eValues.put(CalendarContract.Events.CALENDAR_ID, calId)
                eValues.put(CalendarContract.Events.EVENT_LOCATION, location)
                eValues.put(CalendarContract.Events.EVENT_TIMEZONE, tz.id)
                try {
                    val uri = contentResolver.insert(CALANDER_EVENT_URL, eValues)
                    // The new event's id is the last path segment of the returned content URI. It
                    // links the reminder row below to the event.
                    val eventId = uri!!.lastPathSegment
                    rValues.put(CalendarContract.Reminders.EVENT_ID, eventId)
                    // 提前30分钟提醒
                    rValues.put(CalendarContract.Reminders.MINUTES, 30)
                    // METHOD_ALERT asks for an on-device alert.
                    rValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                    contentResolver.insert(CALANDER_REMIDER_URL, rValues)
                    return  eventId!!

                } catch (e: java.lang.Exception) {
                    // Any failure, including a null uri, returns an empty string. On the edit path
                    // an empty result makes the caller keep item.meter.
                    return ""
                }
            }


    }


}
