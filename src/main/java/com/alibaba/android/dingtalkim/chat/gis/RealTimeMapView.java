/*
 * Shows a live location-sharing map: your own marker and accuracy circle come from the AMap
 * location client, and an avatar marker for each other session member comes from
 * ConversationSessionManager. start sets up the map UI and calls refreshMap. refreshMap clears the
 * map, installs this view as location source and session listener, and draws the members already
 * known. Your own fixes pass through onLocationChanged, and the first one also starts a delayed
 * map screenshot whose bitmap, or null, goes to the MapScreenshotListener. Member lists are
 * resolved to profiles asynchronously before their markers are rebuilt. destroy unregisters the
 * listener, tears down the map and stops location and sensor updates; callbacks after that return
 * early because aMap is null.
 */
package com.alibaba.android.dingtalkim.chat.gis;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngineInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.wukong.auth.AuthService;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.ConversationSessionManager;
import taurus.DataCallback2;
import taurus.DebugConfig;
import taurus.LocationSession;
import taurus.Logger;
import taurus.MainExecutor;
import taurus.MapScreenshotListener;
import taurus.NumberUtils;
import taurus.PersonInfoStatistics;
import taurus.ResourceIds;
import taurus.UserLocation;

/**
 * 实时位置共享地图视图，显示自己和其他成员的位置。
 */
public class RealTimeMapView extends FrameLayout implements AMapLocationListener, LocationSource {

    private static final String TAG = "RealTimeMapView";
    private static final int strokeColor = Color.argb(180, 3, 145, 255);// 精度圈边框颜色
    private static final int fillColor = Color.argb(30, 0, 0, 180);// 精度圈内部填充颜色
    private MapView mapView;
    private SensorEventHelper sensorHelper;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private Marker locationMarker;
    /**
     * Latest successful fix, read by returnToMyLocation; deactivate clears it.
     */
    private AMapLocation lastLocation;
    private Circle accuracyCircle;
    /**
     * Screenshot attempt counter starting at 1. It sets the retry delay (tryCount times 500 ms),
     * and retrying stops once it exceeds 3. It is never reset.
     */
    private long tryCount = 1;
    /**
     * Markers for other members only, rebuilt wholesale on each profile result and read by
     * focusMarker and zoomToSpanWithCenter; your own marker lives in locationMarker.
     */
    private final List<Marker> userMarkers = new ArrayList<>();
    /**
     * The first successful fix creates the circle and own marker; later fixes move them, adding
     * again what deactivate or clearMap removed. Not reset by deactivate or clearMap.
     */
    private boolean locatedOnce = false;// 是否定位了一次
    /**
     * Optional listener that gets each successful fix after the map has been updated for it.
     */
    private AMapLocationListener externalLocationListener;
    /**
     * Gets the screenshot taken after the first fix, or null when attempts run out or the context
     * is no longer active.
     */
    private MapScreenshotListener resultListener;

    /**
     * Routes session member updates to onUserLocationsReceived; refreshMap adds it and destroy
     * removes it.
     */
    private final ConversationSessionManager.SessionListener userDataListener = new ConversationSessionManager.SessionListener() {
        @Override
        public void onMembersChanged(List<UserLocation> userLocations) {
            RealTimeMapView.this.onUserLocationsReceived(userLocations);
        }
    };

    public RealTimeMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The other two constructors chain here, so initView runs once per instance.
        initView(context);
    }

    public RealTimeMapView(Context context) {
        this(context, null);
    }

    public RealTimeMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * onCreate is forwarded to the MapView with an empty Bundle before getMap is called. The map
     * type is chosen from dark mode: 3 when dark, otherwise 1.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.layout_gis_realtime_window, this);
        mapView = (MapView) findViewById(ResourceIds.IdRes.map_view);
        mapView.onCreate(new Bundle());
        aMap = mapView.getMap();
        aMap.setMapType(ThemeHelper.isDarkMode() ? 3 : 1);
        sensorHelper = new SensorEventHelper(context);
        // Supplies the heading for the own marker's angle. Stopped in deactivate when a location
        // client existed, and in destroy.
        sensorHelper.start();
    }

    /**
     * 启动地图
     */
    public void start() {
        // Gestures stay on except rotation. The map type is applied again here so that a theme
        // change since construction takes effect.
        if (aMap != null) {
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setMyLocationButtonEnabled(false); // 设置是否显示定位按钮
            uiSettings.setLogoPosition(2);
            uiSettings.setZoomControlsEnabled(false); // 设置是否显示缩放按钮
            uiSettings.setScaleControlsEnabled(true);
            uiSettings.setAllGesturesEnabled(true);
            uiSettings.setRotateGesturesEnabled(false);
            aMap.setMapType(ThemeHelper.isDarkMode() ? 3 : 1);
        }
        // 加载实时聊天室中坐标点数据
        refreshMap();
    }

    public void destroy() {
        // Unregistered first so that no member update arrives while the map is torn down.
        ConversationSessionManager.getInstance().removeListener(userDataListener);
        if (mapView != null) {
            mapView.onDestroy();
            // Nulling aMap makes later location and profile callbacks return early.
            mapView = null;
            aMap = null;
        }
        deactivate();
        if (sensorHelper != null) {
            sensorHelper.stop();
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // AMap calls this once refreshMap has set this view as location source and turned on
        // my-location. The null check stops a second activation from creating another client.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setSensorEnable(true);
            // 设置定位参数
            locationClient.setLocationOption(option);
            // 开始定位
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            if (sensorHelper != null) {
                sensorHelper.stop();
            }
        }
        locationClient = null;
        // Removing your own marker here means the next fix recreates it through addLocationMarker;
        // the accuracy circle stays on the map.
        if (locationMarker != null) {
            // 清除之前的定位图标
            locationMarker.remove();
            locationMarker.destroy();
            locationMarker = null;
        }
        // With no last fix, returnToMyLocation does nothing until a new fix arrives.
        lastLocation = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Logs "0" as the error code for a null location. Page-view tracking fires for every
        // callback, failed ones included.
        Logger.info(TAG, "onLocationChanged invoke MiniEmbedMapView:" + (amapLocation != null ? amapLocation.getErrorCode() : "0"));
        PersonInfoStatistics.trackLocationPageView();
        if (aMap == null || amapLocation == null) {
            return;
        }
        // A non-zero error code is a failed fix and leaves the map, lastLocation and the external
        // listener untouched.
        if (amapLocation.getErrorCode() != 0) {
            return;
        }
        lastLocation = amapLocation;
        LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
        if (!locatedOnce) {
            // 定位一次显示精度圈、定位图标，并移动地图中心点到定位位置
            locatedOnce = true;
            // The screenshot sequence starts only from this branch, so only the view's first fix
            // triggers it.
            retryScreenShot();
            drawAccuracyCircle(latLng, amapLocation.getAccuracy());
            addLocationMarker(sensorHelper.getAngle(), latLng);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
        } else {
            // 更新精度圈范围、位置
            if (accuracyCircle == null) {
                drawAccuracyCircle(latLng, amapLocation.getAccuracy());
            } else {
                accuracyCircle.setCenter(latLng);
                accuracyCircle.setRadius(amapLocation.getAccuracy());
            }
            // addLocationMarker creates a marker only when none exists, such as after deactivate
            // or clearMap. updateLocationMarker then redraws the icon with the current heading.
            addLocationMarker(sensorHelper.getAngle(), latLng);
            locationMarker.setPosition(latLng);
            updateLocationMarker(sensorHelper.getAngle(), latLng);
        }
        // Called last, so the listener sees a map that already reflects the fix.
        if (externalLocationListener != null) {
            externalLocationListener.onLocationChanged(amapLocation);
        }
    }

    /**
     * The radius is the fix accuracy in metres: an accuracy of 30 draws a 30 m circle around the
     * fix. The new circle replaces the stored reference.
     */
    private void drawAccuracyCircle(LatLng latLng, double radius) {
        CircleOptions options = new CircleOptions();
        options.strokeWidth(1f);
        options.fillColor(fillColor);
        options.strokeColor(strokeColor);
        options.center(latLng);
        options.radius(radius);
        accuracyCircle = aMap.addCircle(options);
    }

    /**
     * 延时截取地图，失败时按递增间隔重试，超过次数则回调空结果
     */
    private void retryScreenShot() {
        // Trace: the first attempt waits 500 ms, and each status-0 result schedules the next
        // attempt with a delay of 500 ms times the current count. Once tryCount passes 3, the
        // listener gets null instead.
        int maxTryCount = 3;
        if (tryCount > maxTryCount) {
            Logger.info(TAG, "try count limit ", maxTryCount);
            if (resultListener != null) {
                resultListener.onScreenshot(null);
            }
            return;
        }
        MainExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the context is no longer active, the listener gets null and no further
                // attempt is scheduled.
                if (ActivityUtils.isActive(getContext())) {
                    takeMapScreenShot();
                    tryCount++;
                } else {
                    Logger.info(TAG, "context not active");
                    if (resultListener != null) {
                        resultListener.onScreenshot(null);
                    }
                }
            }
        }, tryCount * 500);
    }

    private void takeMapScreenShot() {
        // After destroy this returns silently, which ends the retry chain without notifying the
        // listener.
        if (aMap == null) {
            return;
        }
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int status) {
                // Only the two-argument callback acts. Status 0 is treated as not ready and
                // schedules another attempt; any other status hands the bitmap to the listener.
                if (status == 0) {
                    retryScreenShot();
                } else {
                    if (resultListener != null) {
                        resultListener.onScreenshot(bitmap);
                    }
                }
                Logger.info(TAG, "onMapScreenShot status:" + status + ", try count:" + tryCount);
            }
        });
    }

    /**
     * 在定位位置添加定位图标
     */
    private void addLocationMarker(float angle, LatLng latLng) {
        // Called on every later fix, so this guard keeps it to a single own marker.
        if (locationMarker != null) {
            return;
        }
        LocationMarkerView markerView = new LocationMarkerView(getContext());
        markerView.setAngel(angle);
        UserProfileObject profileObject = UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (profileObject != null) {
            markerView.setAvatar(profileObject.nick, profileObject.avatarMediaId);
        }
        MarkerOptions options = new MarkerOptions();
        // The icon is a bitmap rendered from the view, so angle and avatar are frozen at creation.
        // The anchor is the horizontal centre at 80% of the height, and the marker is flat so it
        // lies on the map surface.
        options.icon(BitmapDescriptorFactory.fromView(markerView))
                .anchor(0.5f, 0.8f)
                .setFlat(true).position(latLng);
        locationMarker = aMap.addMarker(options);
        // Tagged with the current uid, the same kind of tag that member markers carry.
        locationMarker.setObject(UserEngineInterface.getInterfaceImpl().getCurrentUid());
    }

    /**
     * Because the icon is a snapshot, a fresh one is rendered on each fix to show the current
     * heading and avatar. It does nothing when no marker exists.
     */
    private void updateLocationMarker(float angle, LatLng latLng) {
        if (locationMarker == null) {
            return;
        }
        LocationMarkerView markerView = new LocationMarkerView(getContext());
        markerView.setAngel(angle);
        UserProfileObject profileObject = UserEngineInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject();
        if (profileObject != null) {
            markerView.setAvatar(profileObject.nick, profileObject.avatarMediaId);
        }
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
        locationMarker.setIcon(bitmapDescriptor);
        locationMarker.setPosition(latLng);
    }

    /**
     * 加载实时聊天室中坐标点数据
     */
    private void refreshMap() {
        if (mapView == null || aMap == null) {
            return;
        }
        // Clearing first drops your own marker and circle references, so the next fix recreates
        // them.
        clearMap();
        aMap.setLocationSource(this);
        // Registered before the current session data is read, so changes arriving after this point
        // also reach onUserLocationsReceived.
        ConversationSessionManager.getInstance().addListener(userDataListener);
        enableMyLocation();
        // 加载画面时应有数据
        LocationSession sessionData = ConversationSessionManager.getInstance().getSessionData();
        if (sessionData != null) {
            onUserLocationsReceived(sessionData.userLocations);
        }
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Object object = marker.getObject();
                if (object instanceof Long) {
                    long uid = (long) object;
                    if (getContext() instanceof Activity) {
                        ContactInterface.getInterfaceImpl().navToUserProfile((Activity) getContext(), uid);
                    }
                }
                // Returning true consumes every marker click, whether or not it carries a Long
                // tag.
                return true;
            }
        });
    }

    private void onUserLocationsReceived(final List<UserLocation> userLocations) {
        if (userLocations == null) {
            return;
        }
        // Keys are the distinct uids other than your own openId, with null values until profiles
        // arrive. For example, [A, B, me, A] requests only A and B.
        final Map<Long, UserProfileObject> profileMap = new HashMap<>();
        for (UserLocation userLocation : userLocations) {
            if (userLocation.uid != AuthService.getInstance().getOpenId()) {
                profileMap.put(userLocation.uid, null);
            }
        }
        // With no other members, existing member markers are removed and no profile request is
        // made.
        if (profileMap.isEmpty()) {
            clearUserMarkers();
            return;
        }
        ContactInterface.getInterfaceImpl().getUserProfileList(new ArrayList<>(profileMap.keySet()), new DataCallback2<List<UserProfileObject>>() {
            @Override
            public void onProgress(List<UserProfileObject> userProfileObjects, int progress) {

            }

            @Override
            public void onDataReceived(List<UserProfileObject> userProfileObjects) {
                onProfilesReceived(userProfileObjects);
            }

            public void onProfilesReceived(List<UserProfileObject> userProfileObjectList) {
                // These guards matter because the callback can arrive after the context is no
                // longer active or after destroy.
                if (!ActivityUtils.isActive(getContext())) {
                    return;
                }
                if (aMap == null) {
                    return;
                }
                // Uids whose profile did not come back keep a null value, and createUserMarker
                // skips them.
                for (UserProfileObject userProfileObject : userProfileObjectList) {
                    if (userProfileObject == null) {
                        continue;
                    }
                    profileMap.put(userProfileObject.uid, userProfileObject);
                }
                List<SerializableMarker> markers = buildUserMarkers(userLocations, profileMap);
                long oldCount = userMarkers.size();
                long newCount = markers.size();
                clearUserMarkers();
                addUserMarkers(markers);
                // The map is reframed only when the marker count changes, such as from 2 to 3
                // members; updates that only move positions keep the user's current view.
                if (oldCount != newCount) {
                    zoomToSpanWithCenter();
                }
            }

            @Override
            public void onException(String code, String reason) {
                // On failure this only logs, and the existing member markers stay as they were.
                Logger.info(TAG, "get user list error, code:", code, ", reason:", reason);
            }
        });
    }

    /**
     * Keeps the input order, skipping your own openId and any entry without a location or a
     * profile.
     */
    private List<SerializableMarker> buildUserMarkers(final List<UserLocation> userLocations, Map<Long, UserProfileObject> profileMap) {
        if (userLocations == null) {
            return null;
        }
        List<SerializableMarker> markers = new ArrayList<>(userLocations.size());
        for (UserLocation userLocation : userLocations) {
            if (userLocation.uid == AuthService.getInstance().getOpenId()) {
                continue;
            }
            SerializableMarker marker = createUserMarker(userLocation, profileMap.get(userLocation.uid));
            if (marker != null) {
                markers.add(marker);
            }
        }
        return markers;
    }

    /**
     * Coordinates and heading arrive as strings and are parsed by NumberUtils, with the heading
     * defaulting to 0.
     */
    private SerializableMarker createUserMarker(final UserLocation userLocation, UserProfileObject profileObject) {
        if (userLocation.location == null || profileObject == null) {
            return null;
        }
        SerializableMarker serializableMarker = new SerializableMarker();
        serializableMarker.userProfileObject = profileObject;
        serializableMarker.title = "RealTimeMapView";
        serializableMarker.latitude = NumberUtils.parseDouble(userLocation.location.latitude);
        serializableMarker.longitude = NumberUtils.parseDouble(userLocation.location.longitude);
        serializableMarker.anchorX = 0.7f;
        serializableMarker.anchorY = 0.7f;
        serializableMarker.alpha = 0.7f;
        serializableMarker.rotate = NumberUtils.parseInt(userLocation.location.toward, 0);
        serializableMarker.width = 30;
        serializableMarker.height = 30;
        return serializableMarker;
    }

    /**
     * 开启定位功能
     */
    private void enableMyLocation() {
        // Turning on my-location with this view as source is what leads AMap to call activate.
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(1);
    }

    /**
     * 清理Marker
     */
    private synchronized void clearMap() {
        if (mapView == null || aMap == null) {
            return;
        }
        // aMap.clear removes every overlay, so the own marker and circle references are dropped to
        // match.
        aMap.clear();
        locationMarker = null;
        accuracyCircle = null;
    }

    /**
     * Removes each member marker from the map and empties the list before the next set is added.
     */
    private void clearUserMarkers() {
        for (Marker marker : userMarkers) {
            if (marker == null) {
                continue;
            }
            marker.remove();
        }
        userMarkers.clear();
    }

    private void addUserMarkers(final List<SerializableMarker> markers) {
        if (markers == null) {
            return;
        }
        for (SerializableMarker serializableMarker : markers) {
            if (serializableMarker == null) {
                continue;
            }
            LocationMarkerView markerView = new LocationMarkerView(getContext());
            markerView.setAngel(serializableMarker.rotate);
            UserProfileObject userProfileObject = serializableMarker.userProfileObject;
            if (userProfileObject != null) {
                markerView.setAvatar(userProfileObject.nick, userProfileObject.avatarMediaId);
            }
            MarkerOptions options = new MarkerOptions();
            options.icon(BitmapDescriptorFactory.fromView(markerView))
                    .anchor(DebugConfig.toFloat(serializableMarker.anchorX),
                            DebugConfig.toFloat(serializableMarker.anchorY))
                    .setFlat(true).position(new LatLng(serializableMarker.latitude, serializableMarker.longitude));
            Marker marker = aMap.addMarker(options);
            if (userProfileObject != null) {
                // The uid tag lets marker clicks and focusMarker find this member.
                marker.setObject(userProfileObject.uid);
            }
            userMarkers.add(marker);
        }
    }

    /**
     * Your own uid pans to the last fix. Any other uid pans to the first member marker with that
     * tag, keeping the zoom, and nothing happens if none matches.
     */
    public void focusMarker(long uid) {
        if (uid == UserEngineInterface.getInterfaceImpl().getCurrentUid()) {
            returnToMyLocation();
            return;
        }
        for (Marker marker : userMarkers) {
            if (marker == null) {
                continue;
            }
            Object object = marker.getObject();
            if (object instanceof Long) {
                if ((long) object == uid) {
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
                    break;
                }
            }
        }
    }

    public void setAMapLocationListener(AMapLocationListener listener) {
        this.externalLocationListener = listener;
    }

    public void returnToMyLocation() {
        if (lastLocation == null) {
            return;
        }
        LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        // changeLatLng pans without changing the zoom level.
        aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    /**
     * 缩放地图到最佳视角
     */
    public void zoomToSpanWithCenter() {
        // At least two member markers are needed to form a span, and your own position is not part
        // of it. The bounds get 50 pixels of padding.
        if (userMarkers.size() < 2) {
            return;
        }
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : userMarkers) {
            if (marker == null) {
                continue;
            }
            builder.include(marker.getPosition());
        }
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    /**
     * Despite its name, this sets the listener for the first-fix screenshot result.
     */
    public void setLocationListener(MapScreenshotListener listener) {
        this.resultListener = listener;
    }
}
