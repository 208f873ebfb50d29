/*
 * Tests the secretary tab of the main screen while FakeCalendar, a content provider registered
 * under the calendar authority before each test, answers the app's calendar calls. FakeCalendar
 * keeps events in an insertion-ordered map keyed by ids it hands out and keeps reminders in a
 * list, copying each inserted row so that a test can read what the app wrote. TripTest seeds trips
 * through server requests, optionally linking each trip to an event through its meter field. It
 * then opens the fragment and checks the cards, the month grid's per-day counts, the server store
 * and the provider's contents. Screens that the fragment starts are launched by hand from the
 * started intent, and their results are handed back with returnResult.
 */
package com.garnotia.sllawer.trip

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.GridView
import android.widget.LinearLayout
import com.garnotia.sllawer.MainActivity
import com.garnotia.sllawer.R
import com.garnotia.sllawer.place.FlowTest
import com.garnotia.sllawer.ui.activity.AlterScheduleActivity
import com.garnotia.sllawer.ui.activity.TripListActivity
import com.garnotia.sllawer.ui.fragment.SecteryFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import standin.User
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

/** The device's calendar provider as far as the app uses it: one calendar, events and reminders. */
class FakeCalendar : ContentProvider() {
    /**
     * Insertion-ordered, so the keys come out in the order the events were added.
     */
    val events = LinkedHashMap<Long, ContentValues>()
    val reminders = ArrayList<ContentValues>()
    /**
     * Each test gets a fresh provider, so the first event it creates gets id 100.
     */
    private var nextId = 100L

    override fun onCreate() = true
    override fun getType(uri: Uri): String? = null

    /** The event an app call names: by its uri, its selection arguments or the id in its selection. */
    private fun id(uri: Uri, selection: String?, args: Array<out String>?): Long? =
        uri.lastPathSegment?.toLongOrNull() ?: args?.firstOrNull()?.toLongOrNull()
        ?: selection?.let { Regex("\\d+").find(it)?.value?.toLong() }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // There is only an _id column: callers can tell whether a row exists but cannot read its
        // fields.
        val c = MatrixCursor(arrayOf("_id"))
        // Any other path gives an empty cursor. A calendars query always yields calendar 1. An
        // events query yields a row only for a stored id. That id comes first from a numeric last
        // path segment, then from a numeric first selection argument, then from the first digits
        // in the selection, so "_id=?" with "105" and "_id=105" both name event 105.
        when (uri.pathSegments[0]) {
            "calendars" -> c.addRow(arrayOf(1))
            "events" -> id(uri, selection, args)?.takeIf { it in events }?.let { c.addRow(arrayOf(it)) }
        }
        return c
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        if (uri.pathSegments[0] == "reminders") {
            // The values are copied, so later changes to the caller's values do not show here; the
            // returned id is the reminder's position counted from 1.
            reminders.add(ContentValues(values))
            return ContentUris.withAppendedId(uri, reminders.size.toLong())
        }
        // Post-increment: the first event gets 100 and the next gets 101.
        val id = nextId++
        events[id] = ContentValues(values)
        return ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        // An unknown or unnamed event updates nothing and reports 0 rows.
        val e = events[id(uri, selection, args)] ?: return 0
        // Merges the new values in; fields absent from values keep their old values.
        e.putAll(values)
        return 1
    }

    /**
     * Reports 1 only if the event was present.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int =
        if (events.remove(id(uri, selection, args)) != null) 1 else 0
}

/** The secretary tab: the month calendar, a day's trips, all trips of a day, adding, editing and deleting. */
class TripTest : FlowTest() {
    lateinit var calendar: FakeCalendar
    /**
     * Fixed once per test instance; the tests derive their days from it.
     */
    val today: LocalDate = LocalDate.now()
    val region = "北京市 北京市 东城区"

    @Before
    fun deviceCalendar() {
        // Runs before each test, so every test starts with no events and no reminders, and the
        // app's calendar calls reach this provider.
        calendar = Robolectric.setupContentProvider(FakeCalendar::class.java, CalendarContract.AUTHORITY)
    }

    /** A trip as an earlier add left it. */
    fun trip(u: User, day: LocalDate, time: String, title: String, meter: String = "", iden: String = "1") =
        serverRequest(u, (if (iden == "2") "lawyer" else "personal") + "_trip_add",
            "date" to day, "time" to time, "title" to title, "contact" to "张三", "region" to region,
            "address" to "长安街1号", "desc" to "带材料", "meter" to meter, iden = iden, ok = true)

    /** A calendar event as an earlier add left it; its id. */
    fun event(title: String): String =
        app.contentResolver.insert(Events.CONTENT_URI, ContentValues().apply { put(Events.TITLE, title) })!!.lastPathSegment!!

    fun secretary(main: MainActivity) = main.secteryFragment as SecteryFragment

    /**
     * Maps date text to trip count for the days that have trips; an empty map means no day shows a
     * count.
     */
    fun counts(s: SecteryFragment): Map<String, Int> = s.mDays!!.filter { it.times > 0 }.associate { it.date to it.times }

    /** The trip cards under the calendar. */
    fun cards(s: SecteryFragment): List<View> {
        val content = s.view!!.findViewById<LinearLayout>(R.id.content)
        // Each child of the content layout is one card, in the order shown.
        return (0 until content.childCount).map { content.getChildAt(it) }
    }

    fun titles(s: SecteryFragment) = cards(s).map { text(it, R.id.tvTitle) }

    @Test
    fun monthCalendarCountsTheTripsOfEachDayAndSwitchingMonthReloads() {
        val u = account()
        val month = YearMonth.now()
        val next = month.plusMonths(1)
        // Two trips fall on the 3rd, one on the 20th and one in the next month, so this month's
        // counts must be 2 and 1 and next month's count must be 1.
        trip(u, month.atDay(3), "09:00", "见客户")
        trip(u, month.atDay(3), "14:00", "开庭")
        trip(u, month.atDay(20), "10:00", "签约")
        trip(u, next.atDay(5), "10:00", "复诊")
        val s = secretary(main(u))
        val v = s.view!!
        waitUntil("the counts") { counts(s) == mapOf(month.atDay(3).toString() to 2, month.atDay(20).toString() to 1) }

        // the week starts on Sunday; the 3rd shows its count
        val first = s.mDays!!.indexOfFirst { it.day == "1" }
        // dayOfWeek runs from 1 for Monday to 7 for Sunday, and % 7 turns Sunday into 0; a month
        // that starts on a Wednesday therefore has its 1st in cell 3, after Sunday, Monday and
        // Tuesday.
        assertEquals(month.atDay(1).dayOfWeek.value % 7, first)
        val grid = v.findViewById<GridView>(R.id.mGvCalender)
        // first + 2 is the cell of the 3rd.
        assertEquals("2", text(grid.adapter.getView(first + 2, null, grid), R.id.times))

        v.findViewById<View>(R.id.mRight).performClick()
        // The title shows the year and the unpadded month number.
        assertEquals("${next.year}年${next.monthValue}月", text(v, R.id.mMonth))
        waitUntil("next month's counts") { counts(s) == mapOf(next.atDay(5).toString() to 1) }
    }

    @Test
    fun tappingADayShowsItsFirstTrips() {
        val u = account()
        // The day is the 10th unless today is the 10th, so the tapped day is never today; its four
        // trips show only as the first three.
        val day = if (today.dayOfMonth == 10) today.withDayOfMonth(11) else today.withDayOfMonth(10)
        trip(u, today, "08:00", "今日")
        for ((i, t) in listOf("一", "二", "三", "四").withIndex()) trip(u, day, "1$i:00", t)
        val s = secretary(main(u))
        waitUntil("today's trips") { titles(s) == listOf("今日") }

        val pos = s.mDays!!.indexOfFirst { it.date == day.toString() }
        s.view!!.findViewById<GridView>(R.id.mGvCalender).performItemClick(null, pos, pos.toLong())
        waitUntil("the day's trips") { titles(s) == listOf("一", "二", "三") }
        val card = texts(cards(s)[0])
        // The card shows the date with slashes in place of dashes and the region followed directly
        // by the address.
        assertTrue(card, card.contains(day.toString().replace('-', '/')) && card.contains("张三") && card.contains(region + "长安街1号"))
    }

    @Test
    fun allTripsOfTheDayAreListed() {
        val u = account()
        for ((i, t) in listOf("一", "二", "三", "四").withIndex()) trip(u, today, "1$i:00", t)
        val main = main(u)
        val s = secretary(main)
        waitUntil("the day's first trips") { titles(s).size == 3 }

        s.view!!.findViewById<View>(R.id.rlAll).performClick()
        // The list screen is launched from the intent the main screen started, and it must show
        // all four trips in the order of their times.
        val list = launch(TripListActivity::class.java, startedIntent(main))
        val rv = list.findViewById<RecyclerView>(R.id.mRv)
        waitUntil("all trips") { rv.adapter!!.itemCount == 4 }
        assertEquals(listOf("一", "二", "三", "四"), rows(rv).map { text(it, R.id.title) })
    }

    @Test
    fun addingATripWritesItAndACalendarEventAndTheCalendarCountsIt() {
        val u = account()
        val main = main(u)
        val s = secretary(main)
        val day = YearMonth.now().atDay(12)
        titleAction(s.view!!).performClick()
        val started = startedIntent(main)!!
        val alter = launch(AlterScheduleActivity::class.java, started)
        val root = alter.window.decorView

        alter.findViewById<View>(R.id.mLlDate).performClick()
        (dialog() as DatePickerDialog).apply {
            // The picker counts months from 0, hence the minus one.
            updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Lets the picker's callback write the date before it is read.
        idle()
        assertEquals(day.toString(), text(root, R.id.mTvDate))
        alter.findViewById<View>(R.id.mLlTime).performClick()
        (dialog() as TimePickerDialog).apply {
            updateTime(15, 5)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        assertEquals("15:05", text(root, R.id.mTvTime))
        // fillTrip returns the region text it chose; the trip must carry it, and so must the event
        // location, together with the address.
        val place = fillTrip(alter, "开庭", "张律师", "人民法院", "带身份证")
        alter.findViewById<View>(R.id.mTvConfirm).performClick()
        waitUntil("the trip") { alter.isFinishing }
        assertEquals("添加小秘书成功", toast())

        val trip = server.store.trips.single { it.user === u }
        assertEquals(listOf(day, "15:05", "开庭", "张律师", place, "人民法院", "带身份证"),
            listOf(trip.date, trip.time, trip.title, trip.contact, trip.region, trip.address, trip.desc))
        // The trip's meter holds the id of the event that was written for it.
        val event = calendar.events[trip.meter.toLong()]!!
        // The description joins contact and description with two spaces; the location joins region
        // and address with nothing between them.
        assertEquals(listOf("开庭", "张律师  带身份证", place + "人民法院"),
            listOf(Events.TITLE, Events.DESCRIPTION, Events.EVENT_LOCATION).map { event.getAsString(it) })
        val start = day.atTime(15, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // The start times are compared in whole minutes in the local zone, so any seconds or
        // milliseconds set by the app do not matter.
        assertEquals(start / 60000, event.getAsLong(Events.DTSTART) / 60000)
        val reminder = calendar.reminders.single()
        // There is exactly one reminder, 30 minutes, tied to the trip's event.
        assertEquals(listOf(trip.meter, "30"), listOf(Reminders.EVENT_ID, Reminders.MINUTES).map { reminder.getAsString(it) })

        // Hands AlterScheduleActivity's result to the main screen, after which the month counts
        // reload and include the new trip.
        returnResult(main, started, alter)
        waitUntil("the new count") { counts(s)[day.toString()] == 1 }
    }

    @Test
    fun editingATripUpdatesItAndItsCalendarEvent() {
        val u = account()
        // The event is made first so that the trip can name its id in meter.
        val eventId = event("看房")
        trip(u, today, "09:30", "看房", meter = eventId)
        val main = main(u)
        val s = secretary(main)
        waitUntil("the trip") { titles(s) == listOf("看房") }

        cards(s)[0].findViewById<View>(R.id.ivPen).performClick()
        val started = startedIntent(main)!!
        val alter = launch(AlterScheduleActivity::class.java, started)
        val root = alter.window.decorView
        assertEquals(listOf("看房", "张三", today.toString(), "09:30", region),
            listOf(R.id.mEtTitle, R.id.mContact, R.id.mTvDate, R.id.mTvTime, R.id.mTvArea).map { text(root, it) })
        type(alter, R.id.mEtTitle, "签购房合同")
        alter.findViewById<View>(R.id.mTvConfirm).performClick()
        waitUntil("the update") { alter.isFinishing }
        assertEquals("修改小秘书成功", toast())

        val trip = server.store.trips.single { it.user === u }
        assertEquals(listOf("签购房合同", eventId), listOf(trip.title, trip.meter))
        // There is still exactly one event, the old one: editing changes that event in place and
        // adds no other.
        assertEquals(listOf(eventId.toLong()), calendar.events.keys.toList())
        assertEquals("签购房合同", calendar.events[eventId.toLong()]!!.getAsString(Events.TITLE))
        returnResult(main, started, alter)
        waitUntil("the list follows") { titles(s) == listOf("签购房合同") }
    }

    @Test
    fun deletingATripRemovesItAndItsCalendarEvent() {
        val u = account()
        trip(u, today, "16:00", "取证", meter = event("取证"))
        val s = secretary(main(u))
        waitUntil("the trip") { titles(s) == listOf("取证") }

        cards(s)[0].findViewById<View>(R.id.ivTrash).performClick()
        // The trash button asks for confirmation first; the trip and its event are removed only
        // after it.
        confirm("是否确定删除")
        waitUntil("the deletion") { toast() == "删除成功" }
        assertTrue(server.store.trips.none { it.user === u })
        assertTrue(calendar.events.isEmpty())
        waitUntil("the calendar and list follow") { cards(s).isEmpty() && counts(s).isEmpty() }
        // With no cards left, the empty view shows.
        assertEquals(View.VISIBLE, s.view!!.findViewById<View>(R.id.llEmpty).visibility)
    }

    @Test
    fun aTripNeedsEveryFieldInTurnAndNothingIsSentBefore() {
        val u = account()
        val main = main(u)
        titleAction(secretary(main).view!!).performClick()
        val alter = launch(AlterScheduleActivity::class.java, startedIntent(main))
        // The steps follow the order in which the screen checks the fields; each confirm must be
        // refused with the message for the next missing field.
        val steps = listOf<Pair<String, () -> Unit>>(
            "请填写标题" to { type(alter, R.id.mEtTitle, "会见") },
            "请填写联系人" to { type(alter, R.id.mContact, "王五") },
            "请填写地区" to { pickRegion(alter) },
            "请填写详细地址" to { type(alter, R.id.mEtAddress, "看守所") },
            "请填写说明" to { type(alter, R.id.mEtDesc, "带委托书") })
        for ((refusal, fill) in steps) {
            alter.findViewById<View>(R.id.mTvConfirm).performClick()
            assertEquals(refusal, toast())
            // Lets any request the tap might have started run before checking that none reached
            // the server.
            idle()
            assertTrue(server.store.trips.none { it.user === u })
            fill()
        }
        alter.findViewById<View>(R.id.mTvConfirm).performClick()
        waitUntil("the trip") { alter.isFinishing }
        assertEquals(1, server.store.trips.count { it.user === u })
    }

    @Test
    fun editingATripWhoseCalendarEventIsGoneWritesANewEvent() {
        val u = account()
        // 999 names no event in the provider, so the app's event query comes back empty.
        trip(u, today, "11:00", "复查", meter = "999")
        val main = main(u)
        val s = secretary(main)
        waitUntil("the trip") { titles(s) == listOf("复查") }
        cards(s)[0].findViewById<View>(R.id.ivPen).performClick()
        val alter = launch(AlterScheduleActivity::class.java, startedIntent(main))
        // Confirming with unchanged fields still writes to the calendar.
        alter.findViewById<View>(R.id.mTvConfirm).performClick()
        waitUntil("the update") { alter.isFinishing }

        val trip = server.store.trips.single { it.user === u }
        // Exactly one event exists afterwards, and the trip's meter now holds its id instead of
        // 999.
        assertEquals(calendar.events.keys.map { it.toString() }, listOf(trip.meter))
        assertEquals("复查", calendar.events[trip.meter.toLong()]!!.getAsString(Events.TITLE))
    }

    @Test
    fun aLawyerSeesTheTripsOfTheLawyerRoleOnly() {
        val lawyer = account(lawyer = true)
        trip(lawyer, today, "09:00", "个人行程")
        // The same lawyer account has a personal trip and a lawyer trip; the lawyer's screen lists
        // and counts only the lawyer trip.
        trip(lawyer, today, "10:00", "出庭", iden = "2")
        val s = secretary(main(lawyer))
        waitUntil("the lawyer's trips") { titles(s) == listOf("出庭") }
        waitUntil("the lawyer's count") { counts(s) == mapOf(today.toString() to 1) }
    }

    @Test
    fun leavingBeforeTheMonthCountsComeBackIsQuiet() {
        val u = account()
        trip(u, today, "09:00", "会见")
        loginAs(u)
        val mc = Robolectric.buildActivity(MainActivity::class.java).setup()
        val s = secretary(mc.get())
        waitUntil("the trip") { titles(s) == listOf("会见") }
        // Lets the startup loads finish so that the failure hits the refresh's request.
        settle()
        // the counts fail, and only once the screen is gone
        failNext("personal_trip_index")
        s.view!!.findViewById<SmartRefreshLayout>(R.id.mSrf).autoRefresh()
        // The screen is destroyed before the failed reply is handled; the test asks only that
        // handling that reply afterwards throws nothing.
        mc.pause().stop().destroy()
        settle()
        assertTrue(mc.get().isDestroyed)
    }
}
