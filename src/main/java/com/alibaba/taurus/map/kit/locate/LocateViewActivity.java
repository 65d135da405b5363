/*
 * Shows a target point from the launching intent's extras on an AMap map. The user can jump
 * between that target and the device's own one-time location fix, or open an action sheet of
 * installed map apps to navigate from the fix to the target. onCreate must run initData before
 * initView, because the target marker is placed at locationLatLng. initMap then starts a single
 * location request whose listener fills positionLatLng and, when the extras were unusable,
 * replaces locationLatLng. The location client is released in onDestroy.
 */
package com.alibaba.taurus.map.kit.locate;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener;
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet;
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem;
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem;
import com.alibaba.dinggov.ui.widget.IconFontImageView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import taurus.ButtonInfoWindowAdapter;
import taurus.LocateUtils;
import taurus.LoggerHolder;
import taurus.MapNavigator;
import taurus.R;

/**
 * 位置展示Activity
 */
public class LocateViewActivity extends FragmentActivity implements View.OnClickListener, OnItemClickListener {

    private static final String TAG = "LocateViewActivity";
    private MapView mapView;
    private IconFontImageView btnBack;
    private ImageButton btnLocation;
    private ImageButton btnPosition;
    private AMap aMap;

    /**
     * locationMarker marks the target and is created during onCreate; positionMarker marks the
     * device fix and stays null until the user first taps the position button after a fix has
     * arrived.
     */
    private Marker locationMarker;
    private Marker positionMarker;

    private String title;
    /**
     * locationLatLng is the navigation destination and positionLatLng the navigation start; both
     * must be non-null before a map-app item can start navigation.
     */
    private LatLng locationLatLng;
    private LatLng positionLatLng;

    private TaurusActionSheet actionSheet;

    private AMapLocationClient aMapLocationClient;

    /**
     * true: 表示传入的 latlng 的值是预期的值
     * false: 表示传入的 latlng 的值不是预期的值
     */
    private boolean isLocationLatLngValid = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taurus_map_activity_locate_show);
        initData();
        initView(savedInstanceState);
        initMap();
    }

    private void initView(Bundle savedInstanceState) {
        mapView = findViewById(R.id.map_view);
        btnBack = findViewById(R.id.icon_back);
        btnBack.setOnClickListener(this);
        btnLocation = findViewById(R.id.btn_location);
        btnLocation.setOnClickListener(this);
        btnPosition = findViewById(R.id.btn_position);
        btnPosition.setOnClickListener(this);

        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setLogoPosition(2);

        createLocationMarker();

        // 移动到位置的中心点
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationMarker.getPosition(), 18));
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title_point");
        // The defaults -91 and -181 lie just outside latitude's -90..90 and longitude's -180..180,
        // so a missing extra cannot be taken for a real point such as 0,0.
        double latitude = bundle.getDouble("latitude", -91);
        double longitude = bundle.getDouble("longitude", -181);
        LoggerHolder.logger.log(TAG, "lat:" + latitude);
        LoggerHolder.logger.log(TAG, "lon:" + longitude);
        isLocationLatLngValid = LocateUtils.isValidLatLng(latitude, longitude);
        if (isLocationLatLngValid) {
            locationLatLng = new LatLng(latitude, longitude);
        }
    }

    private void initMap() {
        if (aMap != null) {
            try {
                // If the client cannot be built, the method returns before any listener is set.
                // positionLatLng then stays null, so the position button and navigation do
                // nothing.
                aMapLocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                LoggerHolder.logger.log(TAG, "initMap get AMapLocationClient error:", e);
                return;
            }
            AMapLocationClientOption clientOption = new AMapLocationClientOption();
            // Only a single fix is requested, with address data included.
            clientOption.setOnceLocation(true);
            clientOption.setNeedAddress(true);
            aMapLocationClient.setLocationOption(clientOption);
            aMapLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    // A failed request carries no position, so the fix stays unknown.
                    if (aMapLocation.getErrorCode() != 0) {
                        return;
                    }
                    positionLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // 如果初始化传入的 latlng 的值不是预期的值
                    if (!isLocationLatLngValid) {
                        // This replaces only the destination used for navigation. The marker
                        // already placed by initView is not moved, so the location button still
                        // centres on the marker's original position.
                        locationLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    }
                }
            });
            aMapLocationClient.stopLocation();
            aMapLocationClient.startLocation();
        }
    }

    private void createLocationMarker() {
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(
                        LocateUtils.loadBitmap(this, R.drawable.taurus_icon_gps_fill)))
                .position(locationLatLng)
                .title(title)
                .visible(true);
        locationMarker = aMap.addMarker(markerOptions);

        addLocationMarkerInfoWindow();
        // 默认显示
        locationMarker.showInfoWindow();
    }

    private void addLocationMarkerInfoWindow() {
        // The adapter is given this activity as its click listener, which is how the info window's
        // navigate button can reach onClick.
        ButtonInfoWindowAdapter buttonInfoWindowAdapter = new ButtonInfoWindowAdapter(this, title, this);
        aMap.setInfoWindowAdapter(buttonInfoWindowAdapter);
    }

    private void createPositionMarker() {
        MarkerOptions markerOptions = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(
                        LocateUtils.loadBitmap(this, R.drawable.taurus_icon_dot_line)))
                .position(positionLatLng)
                .visible(true);
        positionMarker = aMap.addMarker(markerOptions);
    }

    /**
     * Builds one item per available map app, tagged with the app's tag so onClick(View, String,
     * int) can hand it back to navigateTo; the list is empty when no map app is available.
     */
    private List<BaseActionItem> getActionItem() {
        List<MapNavigator.MapApp> availableMapApps = MapNavigator.getInstance().getAvailableMapApps(this);
        List<BaseActionItem> items = new ArrayList<>();
        for (MapNavigator.MapApp app : availableMapApps) {
            items.add(NormalActionItem.create(app.getTag(), app.getName()));
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.icon_back == id) {
            finish();
        } else if (R.id.btn_location == id) {
            // 定位到位置
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locationMarker.getPosition(), 18));
        } else if (R.id.btn_position == id) {
            // 定位当前地址
            // Before the fix is known there is no position to show, so the tap is ignored.
            if (positionLatLng == null) {
                return;
            }
            // The position marker is created once, on the first tap after a fix, and reused
            // afterwards.
            if (positionMarker == null) {
                createPositionMarker();
            }
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(positionMarker.getPosition(), 18));
        } else if (R.id.taurus_map_info_window_button == id) {
            // The sheet is built on the first tap and then reused, so its items reflect the map
            // apps that were available at that moment.
            if (actionSheet == null) {
                actionSheet = new TaurusActionSheet.TaurusActionSheetBuilder(TAG)
                        .setHeaderTitle(getString(R.string.taurus_map_info_window_btn_navigate))
                        .addItems(getActionItem())
                        .setItemClickListener(this)
                        .build();
            }
            actionSheet.show2(this);
        }
    }

    @Override
    public void onClick(View itemView, String tag, int position) {
        // Does nothing until both ends are known; the device fix is passed first as the start and
        // the target second.
        if (positionLatLng != null && locationLatLng != null) {
            MapNavigator.getInstance().navigateTo(tag,
                    this, positionLatLng.latitude, positionLatLng.longitude,
                    locationLatLng.latitude, locationLatLng.longitude);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The client is null when its construction failed in initMap or when aMap was null there.
        if (aMapLocationClient != null) {
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
        }
    }
}
