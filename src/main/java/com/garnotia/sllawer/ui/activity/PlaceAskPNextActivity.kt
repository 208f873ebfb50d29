/*
 * Shows the lawyers returned for one place and legal category on a Baidu map and in a list, three
 * at a time. initViews reads the place and category from the intent, centers the map, wires up the
 * list, dialogs and buttons, then runs the first fetchData. fetchData fills mAllData with the
 * whole result and resets mPageNo. changeData then copies the next slice of up to three into
 * mData, redraws the map and list, and starts a new fetch once the slices run out. The clickable
 * flag blocks the change button while a request is in flight, and calling a lawyer goes through
 * two dialogs and a server request before dialing the line number kept from the last fetch.
 */
package com.garnotia.sllawer.ui.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.animation.RotateAnimation

import com.baidu.location.BDLocation
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.CoordinateConverter
import com.garnotia.sllawer.R
import com.garnotia.sllawer.http.callback.ModuleBaseHttpRequestCallback
import com.garnotia.sllawer.http.response.PlacePNextResponse
import com.garnotia.sllawer.http.response.RegisterCodeResponse
import com.garnotia.sllawer.modals.LawyerBean
import com.garnotia.sllawer.ui.activity.dialog.CustomNumberChangeDialog
import com.garnotia.sllawer.ui.activity.dialog.CustomTelDialog
import com.garnotia.sllawer.ui.adapter.LawyerAdapter
import com.garnotia.sllawer.utils.BaiduMapHelper
import com.garnotia.sllawer.utils.DensityUtil
import com.garnotia.sllawer.utils.PermissionUtil
import com.garnotia.sllawer.utils.StringUtils

import kotlinx.android.synthetic.main.activity_place_ask_p_next.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.onClick

class PlaceAskPNextActivity : BaseActivity() {

    /**
     * Created in initViews; null-safe calls keep onDestroy harmless if initViews never ran.
     */
    private var mapHelper: BaiduMapHelper? =null
    /**
     * The full lawyer list from the last successful fetch; mData holds only the slice currently
     * shown.
     */
    var mAllData:ArrayList<LawyerBean>?=null
    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setTag() {

    }

    /**
     * Raw strings from the intent; they go to the server unparsed, and are parsed only to center
     * the map.
     */
    var longitude:String=""
    var latitude:String=""
    var classId:String=""
    var className:String=""
    /**
     * Sent as the page parameter of every request; nothing in this class changes it from 1.
     */
    var curPage:Int=1
    /**
     * Cleared when fetchData starts and set again when the request ends, so taps on the change
     * button are ignored while a request is loading.
     */
    var clickable:Boolean=true
    /**
     * Number dialed after a successful call request; it keeps its old value when a response has no
     * line_phone.
     */
    var mLinePhone:String=""

    override fun onDestroy() {
        super.onDestroy()
        // Stops this screen's own location client and turns the map's location layer off.
        mapHelper?.destroy()
    }

    override fun initViews() {
        setContentView(R.layout.activity_place_ask_p_next)
        title_bar.setImmersive(true)
        title_bar.setLeftClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {finish()}
        })
        // The intent must supply lat, lng, class_id, class_name and address; the first four are
        // stored in non-null String fields.
        latitude=intent.getStringExtra("lat")
        longitude=intent.getStringExtra("lng")
        mapHelper= BaiduMapHelper(this)
        mapHelper?.initLocation(locationListener)
        mapHelper?.startLocation()
        mapHelper?.bindMap(mMapView.map)
        mAllData= arrayListOf()
        classId=intent.getStringExtra("class_id")
        className=intent.getStringExtra("class_name")

        mTvAddress.text=intent.getStringExtra("address")
        mTvClassName.text=className
        // Request code 123 is matched in onActivityResult to pick up the chosen category.
        mRlChooseClass.onClick {startActivityForResult(intentFor<LawCategoryActivity>("lid" to classId), 123)}
        // Fallback center, kept when lat or lng is not a valid double, because the catch swallows
        // the parse error.
        var latLng = LatLng(31.23, 121.47)
        try {
            latLng= LatLng(latitude.toDouble(), longitude.toDouble())
        }catch (e:Exception){}
        // Converts from the COMMON coordinate type into the map's coordinates before centering;
        // the same conversion is applied to live fixes below.
        val converter = CoordinateConverter()
        converter.from(CoordinateConverter.CoordType.COMMON)
// latLng ： 待转换的 LatLng 类型坐标
        converter.coord(latLng)
        val desLatLng = converter.convert()
        mapHelper?.setCenter(desLatLng)
        mMapView.map.isMyLocationEnabled =true
        startLocation("a")
        // Each real location fix is converted the same way and pushed to the map's my-location
        // layer with a fixed 0.1 accuracy.
        setOnRealLocationListener(object : OnRealLocationListener{
            override fun getLocation(location: BDLocation) {
                val latLng= LatLng(location.latitude,location.longitude)
                val converter = CoordinateConverter()
                converter.from(CoordinateConverter.CoordType.COMMON)
// latLng ： 待转换的 LatLng 类型坐标
                converter.coord(latLng)
                val desLatLng = converter.convert()
                val locData = MyLocationData.Builder().accuracy(0.1f)
                        .latitude(desLatLng.latitude).longitude(desLatLng.longitude).build()
                mMapView.map.setMyLocationData(locData)
            }
        })
        mData =ArrayList()
        mAdapter = LawyerAdapter(mContext, mData,1)
        mRv.adapter = mAdapter
        mRv.layoutManager = LinearLayoutManager(mContext)
        // With no cached lawyers it refetches; otherwise changeData shows the next slice of three.
        mLlChangeLawyer.onClick {
            if(clickable){
                if (mAllData?.size == 0) {
                    fetchData(FETCH_DATA_REFRESH)
                } else {
                    changeData()
                }
            }
        }

        // The position is an index into mData, the current slice, not into mAllData.
        mAdapter?.setCallLawyer(object : LawyerAdapter.CallLawyer{
            override fun call(position: Int) {
                var telDialog: CustomTelDialog = CustomTelDialog.Builder(mContext)
                        .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                dialog?.dismiss()
                            }
                        })
                        .setPositiveButton("继续拨打", object : CustomTelDialog.OnPositiveClickListener {
                            override fun onClick(dialog: DialogInterface?, text: String?) {
                                // Second dialog, prefilled with the user's own phone; the number
                                // the user confirms is passed to postBreatheOut as text.
                                var numberDialog: CustomNumberChangeDialog = CustomNumberChangeDialog.Builder(mContext)
                                        .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                                            override fun onClick(dialog: DialogInterface?, which: Int) {
                                                dialog?.dismiss()
                                            }
                                        })
                                        .setDefaultNumber(mApplication.userInfo.phone)
                                        .setPositiveButton("立即拨打", object : CustomNumberChangeDialog.OnPositiveClickListener {
                                            override fun onClick(dialog: DialogInterface?, text: String?) {
                                                val bean=mData?.get(position)
                                                // On success it dials mLinePhone, not the lawyer's
                                                // number; if mLinePhone is empty nothing is dialed.
                                                mHttpHelp.postBreatheOut(bean?.id,"2",text,object :ModuleBaseHttpRequestCallback<RegisterCodeResponse>(){
                                                    override fun onLogicSuccess(t: RegisterCodeResponse?) {
                                                        super.onLogicSuccess(t)
                                                        // The response can arrive after the screen is
                                                        // closing, so no call is started then.
                                                        if(isFinishing){return}
                                                        if(!StringUtils.isEmpty(mLinePhone)){
                                                            call(mLinePhone)
                                                        }
                                                    }

                                                    override fun onFailure(errorCode: Int, msg: String?) {
                                                        super.onFailure(errorCode, msg)
                                                        // Empty messages are not shown; error code 500 shows
                                                        // a fixed text instead of the server message.
                                                        if(!StringUtils.isEmpty(msg)){
                                                            if(errorCode==500){showToast("线路故障")}else showToast(msg)
                                                        }
                                                    }
                                                })
                                            }
                                        })
                                        .setTitle("选择拨打手机号码").create()
                                // The width is set on the window after show(), so it sizes the
                                // visible dialog; dip2px turns 300dp into pixels for the current
                                // screen.
                                numberDialog.show()
                                //动态设置对话框的宽高
                                val window = numberDialog.window
                                val lp = window.attributes
                                lp.width = DensityUtil.dip2px(mContext, 300f)
                                lp.gravity = Gravity.CENTER
                                numberDialog.window.attributes = lp
                            }
                        })
                        .setGrayContent("当前通话免费").create()//内容文本为灰色字体
                //使用show()方法显示对话框
                telDialog.show()

                //动态设置对话框的宽高
                val window = telDialog.window
                val lp = window.attributes
                lp.width = DensityUtil.dip2px(mContext, 250f)
                lp.gravity = Gravity.CENTER
                telDialog.window.attributes = lp
            }
        })
        showMaterialDialog()
        fetchData(FETCH_DATA_REFRESH)
    }

    /**
     * Uses ACTION_CALL, which dials without the dialer's confirmation, so it runs only if
     * CALL_PHONE is already granted; otherwise it asks the user by toast.
     */
    fun call(phone:String){
        if(PermissionUtil.checkPermission(mContext, Manifest.permission.CALL_PHONE)){
            val intent= Intent(Intent.ACTION_CALL)
            val data= Uri.parse("tel:$phone")
            intent.data=data
            startActivity(intent)
        }else{
            showToast("请打开通话权限")
        }
    }
    /**
     * Index of the next slice of three in mAllData; changeData increments it each time and a
     * successful fetch resets it to 0.
     */
    var mPageNo=0
    /**
     * Slices mAllData in threes. With 7 lawyers, pages 0 and 1 show items 0–2 and 3–5, page 2
     * shows item 6 alone, and page 3 finds 7 <= 9 and refetches.
     */
    fun changeData(){
        val rotation = RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotation.duration = 1000 //设置动画持续周期
        rotation.fillAfter = true //动画执行完后是否停留在执行完的状态
        rotation.repeatCount = 0 //设置重复次数
        // A single 1-second turn of the refresh icon each time the slice changes.
        rotate.startAnimation(rotation)
        // Cleared first, so in the refetch case the list and map are emptied right away and
        // refilled when the fetch succeeds and calls changeData again.
        mData?.clear()
        // A full slice of three is available from mPageNo*3.
        if ((mAllData!!.size) >= (mPageNo * 3 + 3)) {
            mData?.addAll(mAllData?.subList(mPageNo * 3, mPageNo * 3 + 3)!!)
            if (mData?.size == 0) {
                llEmpty.visibility=View.VISIBLE
            } else {
                llEmpty.visibility=View.GONE
            }
        } else {
            // Every lawyer has already been shown, so the list is reloaded instead of wrapping
            // around.
            if(mAllData!!.size<=(mPageNo * 3)){
                fetchData(FETCH_DATA_REFRESH)
            }else{
                // Fewer than three remain, so the slice runs to the end of the list.
                mData?.addAll(mAllData?.subList(mPageNo * 3, mAllData!!.size)!!)
                if (mData?.size == 0) {
                    llEmpty.visibility=View.VISIBLE
                } else {
                    llEmpty.visibility=View.GONE
                }
            }
        }
        // Incremented even on the refetch path; that is harmless because a successful fetch sets
        // mPageNo back to 0.
        mPageNo++
        mMapView.map.clear()
        // The cleared map is given only the current slice, so map and list show the same lawyers.
        mapHelper?.createLawyers(mData)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Shows a spinning refresh icon, requests the lawyers for the current place and category, and
     * on success replaces mAllData and shows the first slice through changeData.
     */
    override fun fetchData(fetchDataStyle: Int) {
        clickable=false
        var startTime=System.currentTimeMillis()
        var rotation: RotateAnimation?=RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotation!!.duration=1000
        rotation.fillAfter = true //动画执行完后是否停留在执行完的状态
        // Spins with no end; onFinish is what cancels it.
        rotation.repeatCount = -1
        rotate.startAnimation(rotation)
        // latitude, longitude and classId come from the intent or from onActivityResult.
        mHttpHelp.getPageLawerPlace(latitude,longitude,classId,curPage.toString(),object :ModuleBaseHttpRequestCallback<PlacePNextResponse>(){
            override fun onLogicSuccess(t: PlacePNextResponse?) {
                super.onLogicSuccess(t)
                if(isFinishing){return}
                // A new result always starts again at the first slice.
                mPageNo=0
                mAllData?.clear()
                mAllData?.addAll(t?.data?.lawyers!!)
                // Keeps the previous line phone when the response has none.
                t?.data?.line_phone?.let {
                    mLinePhone=it
                }
                if (mAllData?.size == 0) {
                    mData?.clear()
                    mMapView.map.clear()
                    mAdapter?.notifyDataSetChanged()
                    llEmpty.visibility=View.VISIBLE
                } else {
                    llEmpty.visibility=View.GONE
                    changeData()
                }
                clickable=true
            }

            // Logic failure empties both lists and shows the empty view with the server message.
            override fun onLogicFailure(t: PlacePNextResponse?) {
                super.onLogicFailure(t)
                if(isFinishing){return}
                mAllData?.clear()
                showToast(t?.msg)
                clickable=true
                mData?.clear()
                if (mData?.size == 0) {
                    llEmpty.visibility=View.VISIBLE
                } else {
                    llEmpty.visibility=View.GONE
                }
            }

            // Network failure clears the list and map markers and shows the message.
            override fun onFailure(errorCode: Int, msg: String?) {
                super.onFailure(errorCode, msg)
                if(isFinishing){return}
                mData?.clear()
                mMapView.map.clear()
                if (mData?.size == 0) {
                    llEmpty.visibility=View.VISIBLE
                } else {
                    llEmpty.visibility=View.GONE
                }
                mAdapter?.notifyDataSetChanged()
                showToast(msg)

            }

            // Runs after every outcome; it re-enables the change button, closes the loading dialog
            // opened in initViews, and stops the spinner.
            override fun onFinish() {
                super.onFinish()
                if(isFinishing){return}
                clickable=true
                disMaterialDialog()
                if (rotation != null && rotate != null) {
                    val endTime = System.currentTimeMillis()
                    // Fast responses let the icon spin a little longer. A 300 ms request is
                    // cancelled 800 ms later, at about 1.1 s, so the spin is always visible.
                    if (endTime - startTime < 1000) {
                        Handler().postDelayed({
                            this@PlaceAskPNextActivity.runOnUiThread {
                                if (rotation != null)
                                    rotation.cancel()
                            }
                        }, 800)
                    } else {
                        rotation!!.cancel()
                    }
                }
            }
        })
    }
    /**
     * The slice on screen; LawyerAdapter is built on this same list, so changes here appear after
     * notifyDataSetChanged.
     */
    var mData: ArrayList<LawyerBean>? = null
    var mAdapter: LawyerAdapter? = null
    /**
     * Handles the category picker started from mRlChooseClass. A new id replaces classId, the name
     * falls back to the old one when missing, and the list is refetched.
     */
    override fun onActivityResult(requestCode:Int, resultCode:Int, data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode==123&&resultCode==Activity.RESULT_OK){
            if(data?.getStringExtra("lId")!=null){
                classId=data.getStringExtra("lId")
                className=data.getStringExtra("lName") ?: className
                mTvClassName.text=className
                fetchData(FETCH_DATA_REFRESH)
            }
        }
    }
}
