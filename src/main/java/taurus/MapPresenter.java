/*
 * Runs a map screen: the constructor takes a center point, an address and a fixed or movable mode
 * from the parameters, setupMap builds the map, marker, location style and listeners, and the map
 * then calls activate and deactivate because this object is its location source. In movable mode
 * each finished camera move stores the new center, reverse-geocodes it on the IO executor and
 * shows the result in the marker's info window on the UI executor. getSnapshot works only after a
 * successful location fix and returns the current center, the address and a bitmap as a TaurusMap.
 * release stops location updates and clears the map.
 */
package taurus;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.dingtalk.extension.plugin.map.MapFragmentParams;
import com.alibaba.android.dingtalk.extension.service.NativeOpenServiceManager;
import com.alibaba.android.dingtalk.extension.service.ThreadService;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.util.concurrent.atomic.AtomicBoolean;

public class MapPresenter implements AMapLocationListener, AMap.OnCameraChangeListener, LocationSource {
    private MapHost host;
    private ThreadService threadService;
    private GeocodeSearch geocodeSearch;
    private AMap map;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    /**
     * Current map center, set by the constructor and then by the camera callbacks; reverseGeocode
     * reads it when it runs.
     */
    private double latitude;
    private double longitude;

    /**
     * Text for the marker snippet and the snapshot result; reverse geocoding replaces it in
     * movable mode.
     */
    private String address;

    private double lastLatitude;
    private double lastLongitude;
    /**
     * Makes the first refreshLocation call do nothing beyond clearing this flag.
     */
    private boolean initialLocate = true;
    /**
     * Set only when a location result arrives with error code 0 and never cleared, so one success
     * keeps snapshots allowed.
     */
    private boolean locationReady = false;

    /**
     * True when the params mode is 0; a fixed marker sits at the given point, while a movable
     * marker stays at the screen center and follows the map's center.
     */
    private boolean fixedMode;

    private MarkerOptions markerOptions;
    private Marker marker;

    public MapPresenter(MapHost host, MapFragmentParams params) {
        // define default value
        if (host.getActivity4() != null) {
            // An empty location name falls back to the localized unknown-location string.
            address = TextUtils.isEmpty(params.getLocationName()) ? host.getActivity4().getString(R.string.taurus_map_unknown_location) : params.getLocationName();
        } else {
            this.address = "";
        }
        // Any non-positive value, including an unset 0 or a negative coordinate, is replaced by
        // the built-in default coordinate.
        this.latitude = params.getLatitude() > 0 ? params.getLatitude() : 39.915085;
        this.longitude = params.getLongitude() > 0 ? params.getLongitude() : 116.368324;
        this.fixedMode = params.getMode() == 0;

        this.host = host;
        // The service lookup may return null; getSnapshot and onCameraChangeFinish check for that,
        // but initMarker and reverseGeocode use it directly.
        this.threadService = (ThreadService) NativeOpenServiceManager.getInstance().getService("map-amap", ThreadService.class);
    }

    public void setupMap() {
        try {
            // A failure shows the locate-failure toast and is logged, and the map may be left only
            // partly configured.
            this.initMap();
        } catch (AMapException e) {
            this.showLocateFailure();
            TaurusLogger.errorWithThrowable("TaurusIMMapPresenter", "setupMap", "AMapException", e);
        }
    }

    public void getSnapshot(final Callback<TaurusMap> callback) {
        // No snapshot is taken until a location fix has succeeded.
        if (!locationReady || threadService == null || callback == null) {
            callback.onException("", "", new Exception());
            return;
        }
        // Without a camera target the center for the result cannot be read, so the callback gets
        // an error and the host is released.
        if (map == null || map.getCameraPosition() == null || map.getCameraPosition().target == null) {
            callback.onException("", "", new Exception());
            host.release();
            return;
        }

        if (marker != null) {
            // The info window is hidden before the capture is queued, so the delayed screenshot is
            // taken without it.
            marker.hideInfoWindow();
        }

        // 获取地图截屏的操作：
        this.threadService.runInIOExecutor(() -> {
            takeScreenShot(callback);
        });
    }

    private void takeScreenShot(final Callback<TaurusMap> callback) {
        try {
            // A one-second wait on the IO thread comes before the capture; an interruption is only
            // printed and the capture still goes ahead.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Each request gets its own listener, so the completed flag guards only that one capture.
        map.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            // 如果重复调用 取消截屏处理
            private AtomicBoolean completed = new AtomicBoolean(false);

            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // Only the first of the two screenshot callbacks may deliver. If the status
                // variant wins with a status other than 1, the callback gets an error.
                if (!completed.compareAndSet(false, true)) {
                    return;
                }
                deliverScreenshot(bitmap, callback);
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                if (!completed.compareAndSet(false, true)) {
                    return;
                }
                if (status == 1) {
                    deliverScreenshot(bitmap, callback);
                } else {
                    callback.onException("", "", new Exception());
                }
            }
        });
    }

    private void deliverScreenshot(Bitmap bitmap, Callback<TaurusMap> callback) {
        // The center is read when the bitmap arrives, not when it was requested, so a camera move
        // during the wait changes the reported point; TaurusMap takes longitude before latitude.
        LatLng mapCenter = map.getCameraPosition().target;
        callback.onSuccess(new TaurusMap(mapCenter.longitude, mapCenter.latitude, address, bitmap));
    }

    private void initMap() throws AMapException {
        this.geocodeSearch = new GeocodeSearch(host.getActivity4());

        // The map must be set before initMarker, which adds the marker to it.
        this.map = host.getMapView().getMap();
        this.map.setMapType(1);
        this.initMarker();
        //设置定位监听
        this.map.setLocationSource(this);

        //这里设置缩放级别
        this.map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(this.latitude, this.longitude)));
        // The camera first centers on the constructor's point and then zooms to level 16.
        this.map.moveCamera(CameraUpdateFactory.zoomTo(16.0F));

        this.map.setOnCameraChangeListener(this);

        // Fixed mode hides both the location button and the my-location layer; movable mode shows
        // both.
        if (fixedMode) {
            this.map.getUiSettings().setMyLocationButtonEnabled(false); //true: 显示定位按钮，false: 隐藏定位按钮
            this.map.setMyLocationEnabled(false);
        } else {
            this.map.getUiSettings().setMyLocationButtonEnabled(true); //true: 显示定位按钮，false: 隐藏定位按钮
            this.map.setMyLocationEnabled(true);
        }

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.radiusFillColor(Color.parseColor("#1A3296fa"));
        myLocationStyle.strokeWidth(1);
        myLocationStyle.strokeColor(Color.parseColor("#663296fa"));
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_taurus_map_anchor));
        map.setMyLocationStyle(myLocationStyle);

        // Every time it is shown, the info window inflates the layout again and puts the marker's
        // snippet in its content view; getInfoContents returns null, so only getInfoWindow
        // supplies the view.
        map.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View view = LayoutInflater.from(host.getActivity4()).inflate(R.layout.taurus_map_mark_info_layout, host.getMapView(), false);
                TextView textView = view.findViewById(R.id.content);
                textView.setText(marker.getSnippet());
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        map.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // In movable mode any touch makes the marker draggable.
                if (!fixedMode) {
                    marker.setDraggable(true);
                }
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 拖动地图时隐藏 infoWindow
                        if (!fixedMode) {
                            marker.hideInfoWindow();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Fixed mode adds a titled marker with a snippet at the given point on the UI executor;
     * movable mode adds a marker right away and pins it to the screen-center pixel, so it marks
     * the center point that is later geocoded.
     */
    private void initMarker() {
        markerOptions = new MarkerOptions();
        LatLng latLng = new LatLng(latitude, longitude);
        markerOptions.draggable(false);
        if (fixedMode) {
            // The point is captured now, before any camera callback can change latitude and
            // longitude.
            this.threadService.runInUIExecutor(() -> showLocationMarker(latLng));
        } else {
            marker = this.map.addMarker(markerOptions);
            marker.setPositionByPixels(ScreenMetrics.getScreenWidth(host.getActivity4()) / 2, ScreenMetrics.getScreenHeight(host.getActivity4()) / 2);
        }
    }

    private void showLocationMarker(LatLng latLng) {
        markerOptions.title(host.getActivity4().getString(R.string.taurus_map_location));
        // An empty address shows the unknown-location string instead.
        markerOptions.snippet(TextUtils.isEmpty(address) ? host.getActivity4().getString(R.string.taurus_map_unknown_location) : address);
        markerOptions.position(latLng);
        marker = map.addMarker(markerOptions);
        try {
            // Any failure while showing the info window is ignored, so the marker stays on the
            // map.
            marker.showInfoWindow();
        } catch (Throwable throwable) {
            // swallow
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        this.locationChangedListener = onLocationChangedListener;
        // One client is made per activation; deactivate sets it to null so the next activate
        // builds a new one.
        if (this.locationClient == null) {
            try {
                locationClient = new AMapLocationClient(host.getActivity4().getApplication());
                AMapLocationClientOption locationOption = new AMapLocationClientOption();
                // Each startLocation asks for a single fix; refreshLocation restarts the client to
                // get another one.
                locationOption.setOnceLocation(true);
                locationOption.setInterval(10000);
                locationClient.setLocationListener(this);
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
            } catch (Exception e) {
                // If creating or starting the client fails, the user sees the locate-failure toast
                // and the error is logged.
                showLocateFailure();
                TaurusLogger.errorWithThrowable("TaurusIMMapPresenter", "activate", "AMapException", e);
            }
        }
    }

    public void showLocateFailure() {
        Toast.makeText(host.getActivity4(), host.getActivity4().getString(R.string.taurus_map_failed_to_locate), Toast.LENGTH_LONG).show();
    }

    /**
     * 刷新定位
     */
    public void refreshLocation() {
        // Later calls stop and restart the client to request a new one-shot fix; with no client
        // nothing happens.
        if (!initialLocate && this.locationClient != null) {
            locationClient.stopLocation();
            locationClient.startLocation();
        }
        this.initialLocate = false;
    }

    @Override
    public void deactivate() {
        // Clearing the listener makes onLocationChanged drop any result that arrives late.
        this.locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        this.locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (this.locationChangedListener == null || aMapLocation == null) {
            return;
        }
        // A non-zero error code is logged and shown as a toast, yet the location is still passed
        // to the map's listener and locationReady keeps its earlier value.
        if (aMapLocation.getErrorCode() != 0) {
            String msg = "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errMsg:" + aMapLocation.getErrorInfo();
            TaurusLogger.error("TaurusMap", "TaurusIMMapPresenter", msg);
            Toast.makeText(host.getActivity4(), host.getActivity4().getString(R.string.taurus_map_failed_to_locate), Toast.LENGTH_LONG).show();
        } else {
            locationReady = true;
        }
        locationChangedListener.onLocationChanged(aMapLocation);
        // The last fix is stored whether or not it carried an error.
        this.lastLatitude = aMapLocation.getLatitude();
        this.lastLongitude = aMapLocation.getLongitude();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // The center is tracked while the camera moves; only the finish callback starts geocoding.
        this.latitude = cameraPosition.target.latitude;
        this.longitude = cameraPosition.target.longitude;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        this.latitude = cameraPosition.target.latitude;
        this.longitude = cameraPosition.target.longitude;
        // Fixed mode never geocodes, so the address given to the constructor stays as it is.
        if (!fixedMode && this.threadService != null) {
            this.threadService.runInIOExecutor(() -> reverseGeocode());
        }
    }

    private void reverseGeocode() {
        // The center is read when the IO task runs, which can be later than the camera finish that
        // queued it.
        LatLonPoint latLonPoint = new LatLonPoint(this.latitude, this.longitude);
        // The lookup searches within a radius of 100 around the center.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100.0f, "autonavi");
        RegeocodeAddress regeocodeAddress;
        try {
            regeocodeAddress = this.geocodeSearch.getFromLocation(query);
            // A null result leaves the address and marker unchanged, and lookup exceptions are
            // only logged.
            if (regeocodeAddress == null) {
                return;
            }
            this.threadService.runInUIExecutor(() -> updateAddress(regeocodeAddress));
        } catch (Exception e) {
            TaurusLogger.error("TaurusMap", "TaurusIMMapPresenter", e.getMessage());
        }
    }

    private void updateAddress(RegeocodeAddress regeocodeAddress) {
        // The address is replaced even when the result is empty; an empty snippet then shows the
        // failed-to-locate string, not the unknown-location one.
        this.address = regeocodeAddress.getFormatAddress();

        // Without an activity the stored address still changes, but the marker snippet keeps its
        // old text.
        if (host.getActivity4() != null) {
            this.marker.setSnippet(TextUtils.isEmpty(address) ? host.getActivity4().getString(R.string.taurus_map_failed_to_locate) : address);
        }

        try {
            marker.showInfoWindow();
        } catch (Throwable throwable) {
            // swallow
        }
    }


    public void release() {
        // Location updates end first, then the map drops this source and its markers.
        deactivate();
        if (this.map != null) {
            map.setMyLocationEnabled(false);
            map.setLocationSource(null);
            map.clear();
        }
    }
}
