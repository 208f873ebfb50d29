/*
 * Wraps a bound Baidu map, the Baidu location client and the radar manager. It centres and zooms
 * the map, draws lawyer markers that show an office-name popup when tapped, runs location fixes,
 * and sends radar uploads, nearby searches and clears. Each part needs its own setup call first:
 * bindMap for the map methods, initRadarSearch for radar calls, and initLocation before starting,
 * stopping or changing the location listener. The upload, search and clear methods each replace
 * the one listener this helper keeps on the radar manager with the caller's listener. Each marker
 * stores its LawyerBean under "info", and the shared click listener reads it back to build the
 * popup.
 */
package com.garnotia.sllawer.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.radar.RadarNearbySearchOption;
import com.baidu.mapapi.radar.RadarSearchListener;
import com.baidu.mapapi.radar.RadarSearchManager;
import com.baidu.mapapi.radar.RadarUploadInfo;
import com.baidu.mapapi.radar.RadarUploadInfoCallback;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.garnotia.sllawer.R;
import com.garnotia.sllawer.modals.LawyerBean;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class BaiduMapHelper {
    /**
     * Null until bindMap and null again after destroy; the map methods use it without a null
     * check.
     */
    private BaiduMap mBaiduMap;
    private Context context;
    private RadarSearchManager radarSearchManager;
    /**
     * The last listener this helper added to the radar manager, kept so the next upload, search or
     * clear call can remove it before adding the new one; listeners added elsewhere are not
     * touched.
     */
    private RadarSearchListener radarListener;
    private LocationClient mLocationClient;
    private OverlayOptions option;
    private Marker marker;

    /**
     * Only stores the context; the map, radar manager and location client stay unset until their
     * own setup calls run.
     */
    public BaiduMapHelper(Context context) {
        this.context = context;
    }

    public void bindMap(BaiduMap mBaiduMap) {
        this.mBaiduMap = mBaiduMap;
    }

    /**
     * Must run before any radar method, since they all use the manager fetched here.
     */
    public void initRadarSearch() {
        radarSearchManager = RadarSearchManager.getInstance();
    }

    /**
     * The listener is registered after the upload request has been sent, in place of the one this
     * helper registered before. The result of the upload is delivered to it.
     */
    public void uploadRadarInfo(RadarUploadInfo radarUploadInfo, RadarSearchListener listener) {
        radarSearchManager.uploadInfoRequest(radarUploadInfo);
        radarSearchManager.removeNearbyInfoListener(radarListener);
        radarSearchManager.addNearbyInfoListener(radarListener = listener);
    }

    /**
     * Starts the manager's automatic upload with 5000 as the interval; unlike the other radar
     * calls, this leaves the nearby-info listener as it was.
     */
    public void autoUploadRadarInfo(RadarUploadInfoCallback listener) {
        radarSearchManager.startUploadAuto(listener, 5000);
    }

    /**
     * Requests one page, pageIndex, of results within a fixed radius of 2000 around centerPt. The
     * results arrive through the listener registered after the request, in place of the one this
     * helper registered before.
     */
    public void getRadarSearchNearList(LatLng centerPt, int pageIndex, RadarSearchListener listener) {
        RadarNearbySearchOption option = new RadarNearbySearchOption()
                .centerPt(centerPt)
                .pageNum(pageIndex)
                .radius(2000);

        radarSearchManager.nearbyInfoRequest(option);
        radarSearchManager.removeNearbyInfoListener(radarListener);
        radarSearchManager.addNearbyInfoListener(radarListener = listener);
    }

    public void clearRadarInfo(RadarSearchListener listener) {
        // Swaps the listener the same way as the upload and search methods, so the result of
        // clearing this user's uploaded info reaches the new listener.
        radarSearchManager.clearUserInfo();
        radarSearchManager.removeNearbyInfoListener(radarListener);
        radarSearchManager.addNearbyInfoListener(radarListener = listener);
    }

    public void animateMap(LatLng latLng) {
        // The update changes only the centre, so the current zoom is kept while the map animates
        // there.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.animateMapStatus(mapStatusUpdate);
    }

    public void initLocation(final BDLocationListener listener, LocationClientOption option) {
        // Each call builds a new client; startLocation, stopLocation and setBDLocationListener act
        // on the one created last.
        mLocationClient = new LocationClient(context);
        this.listener = listener;
        // A null listener is stored but not registered, so no fixes are delivered until
        // setBDLocationListener is called.
        if (listener != null) {
            mLocationClient.registerLocationListener(this.listener);
        }
        // A caller's option is used exactly as given; only null gets these defaults: high-accuracy
        // mode, gcj02 coordinates, scan span 1000, GPS on, and address, place description and
        // nearby POI list requested.
        if (option == null) {
            option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("gcj02");
            option.setScanSpan(1000);
            option.setIsNeedAddress(true);
            option.setOpenGps(true);
            option.setIsNeedLocationDescribe(true);
            option.setIsNeedLocationPoiList(true);
            option.SetIgnoreCacheException(false);
        }
        mLocationClient.setLocOption(option);
    }

    public void initLocation(final BDLocationListener listener) {
        initLocation(listener, null);
    }

    /**
     * initLocation must have run first, because mLocationClient is created there.
     */
    public void startLocation() {
        mLocationClient.start();
    }

    public void stopLocation() {
        mLocationClient.stop();
    }

    public void destroy() {
        // 退出时销毁定位
        if (mBaiduMap != null) {
            if (mLocationClient != null) {
                mLocationClient.stop();
            }
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
            mBaiduMap = null;
        }
    }

    private BDLocationListener listener;

    /**
     * Registers the listener on the current client and stores it; initLocation must have run
     * first, and no earlier listener is unregistered here.
     */
    public void setBDLocationListener(BDLocationListener listener) {
        mLocationClient.registerLocationListener(this.listener = listener);
    }

    /**
     * Removes every existing overlay, then adds one marker per bean that has both lat and lng.
     * Beans missing either coordinate get no marker. Each marker carries its bean under "info" for
     * mMarkerClickListener.
     */
    public void createLawyers(ArrayList<LawyerBean> mData) {
        // Removes all overlays, not only earlier lawyer markers, so calling this again redraws
        // from scratch.
        mBaiduMap.clear();
        //标点，显示标点
        Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_position_self);
        // The icon is scaled once and reused; a fresh BitmapDescriptor is built from it for each
        // bean and recycled at the end of that iteration.
        drawable = DensityUtil.zoomDrawable(drawable,
                DensityUtil.dip2px(context, context.getResources().getDimension(R.dimen.px_40)),
                DensityUtil.dip2px(context, context.getResources().getDimension(R.dimen.px_40)));
        for (LawyerBean bean : mData) {

            //构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(DensityUtil.drawableToBitmap(drawable, ""));
            //构建MarkerOption，用于在地图上添加Marker
            if (bean.getLat() != null && bean.getLng() != null) {
                // The code keeps this preset point only if building a LatLng from the bean's
                // values throws, and it swallows that exception.
                LatLng sourceLatLng = new LatLng(31.23, 121.47);

                try {
                    sourceLatLng = new LatLng(bean.getLat(), bean.getLng());
                } catch (Exception e) {

                }


                CoordinateConverter converter = new CoordinateConverter();
                // The bean's values are read as COMMON coordinates and converted into the map's
                // own coordinates before the marker is placed.
                converter.from(CoordinateConverter.CoordType.COMMON);
                // sourceLatLng待转换坐标
                converter.coord(sourceLatLng);
                LatLng desLatLng = converter.convert();
                OverlayOptions option = new MarkerOptions().position(desLatLng).icon(bitmap);
                //在地图上添加Marker，并显示
                Marker marker = (Marker) mBaiduMap.addOverlay(option);
                Bundle bundle = new Bundle();
                // The whole bean goes on the marker under "info"; mMarkerClickListener reads it
                // back by that key, so the key must change in both places together.
                bundle.putSerializable("info", bean);
                marker.setExtraInfo(bundle);

            }
            bitmap.recycle();
        }
        //为地图添加marker点击事件监听
        mBaiduMap.setOnMarkerClickListener(mMarkerClickListener);
    }

    //为地图添加marker点击事件监听
    BaiduMap.OnMarkerClickListener mMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {

            // Returning true marks the tap as handled; a marker with no bean under "info" returns
            // false and is left to the map's default handling.
            if(marker.getExtraInfo()!=null&&marker.getExtraInfo().get("info")!=null){

                // The popup is a plain TextView drawn into a bitmap, showing only the office name
                // on the textback background.
                TextView location = new TextView(context.getApplicationContext());

                location.setBackgroundResource(R.drawable.textback);
                location.setPadding(20, 10, 20, 10);
                location.setTextColor(Color.WHITE);
                //设置标签文字居中显示
                location.setGravity(Gravity.CENTER);
                LawyerBean bean = (LawyerBean) marker.getExtraInfo().get("info");
                location.setText(bean.getOffice_name());
                //创建BitmapDescriptor对象
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(location);
                //当前标记的点坐标
                LatLng ll = marker.getPosition();
                //由坐标 转换成 点
                Point p = mBaiduMap.getProjection().toScreenLocation(ll);
                //将点Y坐标上移50像素
                p.y -= 50;
                //将点 再转换成 坐标
                LatLng newll = mBaiduMap.getProjection().fromScreenLocation(p);
                //根据bitmap、newll 、-47 构建一个InfoWindow对象

                InfoWindow mInfoWindow = new InfoWindow(bitmap, newll, -47, new InfoWindow.OnInfoWindowClickListener() {
                    // Tapping the popup only hides it; the marker and its bean stay.
                    @Override
                    public void onInfoWindowClick() {
                        mBaiduMap.hideInfoWindow();
                    }
                });

                // The popup's anchor is the marker's screen point moved up 50 pixels and converted
                // back to a coordinate. For example, a marker drawn at (300, 800) anchors at (300,
                // 750), so the gap is 50 pixels at any zoom.
                mBaiduMap.showInfoWindow(mInfoWindow);

                return true;
            }
            return false;
        }
    };


    //设置地图中心点
    public void setCenter(@NotNull LatLng cenpt) {
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Puts the location dot at cenpt; only latitude and longitude are given to the builder.
        MyLocationData.Builder builder = new MyLocationData.Builder();
        builder.latitude(cenpt.latitude);
        builder.longitude(cenpt.longitude);
        MyLocationData locData = builder.build();
        // 设置定位数据(获得位置信息, 并设置到百度地图)
        mBaiduMap.setMyLocationData(locData);
        MapStatus.Builder builder1 = new MapStatus.Builder();
        builder1.target(cenpt);
        MapStatus mMapStatus = builder1.build();// 定义地图状态
        // The centre is set without animation; only the zoom to 14.0 that follows is animated.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.animateMapStatus(mMapStatusUpdate);// 以动画方式更新地图状态
    }

}
