/*
 * Exposes five JavaScript bridge actions for AMap location, and process routes them to four
 * handlers. getGeolocation checks parameter formats, asks for permissions, then on an IO thread
 * blocks on one fix from a fresh client, can reverse-geocode it, and answers the callback.
 * startGeolocation keeps one continuous client per sceneId and drops updates that come sooner than
 * the requested interval. Each update it keeps can be reverse-geocoded on the IO executor and is
 * pushed to the page through WebPageController. stopGeolocation and the status actions read and
 * write the shared sceneRunning and sceneClients maps, where 1 marks a running scene and 0 a
 * stopped one.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class GeolocationPlugin implements JsApiHandler2 {

    /**
     * Both the one-shot and continuous paths request this whole set, phone state included, before
     * any location work starts.
     */
    private static final String[] locationPermissions = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE"};

    /**
     * sceneId to 1 after a successful start, or 0 after a stop or after a status query for an id
     * not seen before; the shown code only adds or overwrites entries.
     */
    private Map<String, Integer> sceneRunning = new HashMap<>();
    /**
     * sceneId to the epoch millis of the last update let through; startGeolocation resets it to 0,
     * so the first fix of a new start always passes the throttle.
     */
    private Map<String, Long> lastCallbackTime = new HashMap<>(2);
    /**
     * Current continuous client per sceneId; starting the same sceneId again destroys the stored
     * client and puts the new one in its place.
     */
    private Map<String, AMapLocationClient> sceneClients = new HashMap(2);

    @Override
    public List<String> getApiNameList() {
        // These names must match the switch cases in process; statusGeolocation and
        // getGeolocationStatus lead to the same handler.
        List<String> list = new ArrayList<>();
        list.add("getGeolocation");
        list.add("startGeolocation");
        list.add("stopGeolocation");
        list.add("statusGeolocation");
        list.add("getGeolocationStatus");

        return list;
    }

    @Override
    public boolean process(String action, BridgeRequest request, WebCallback callback) {
        boolean handled;
        // Each known action returns true even when it fails, because failures go back through the
        // callback; only unknown names give false.
        switch (action) {
            case "getGeolocation":
                handled = this.getGeolocationRequest(request, callback);
                break;
            case "startGeolocation":
                handled = this.startGeolocation(request, callback);
                break;
            case "stopGeolocation":
                handled = this.stopGeolocation(request, callback);
                break;
            case "statusGeolocation":
            case "getGeolocationStatus":
                handled = this.getGeolocationStatus(request, callback);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * Checks only the format of optional parameters; locateOnce reads them again and applies
     * defaults. Code "2" marks bad input, and the method always returns true.
     */
    private boolean getGeolocationRequest(BridgeRequest request, WebCallback callback) {
        JSONObject params = request.getParams();
        if (params == null) {
            TaurusLogger.error("taurusMap", "getGeolocation", "PARAMS_INVALID");
            callback.onFail("2");
            return true;
        } else {
            TaurusLogger.debug("taurusMap", "getGeolocation", "input params = " + request.getParams().toJSONString());
            // Here useCache only records whether every parameter is well formed; any bad value
            // sets it false and the request fails.
            boolean useCache = true;
            String targetAccuracyString = params.getString("useCache");
            // Only absent, "true" or "false" in any case pass, so "yes" fails the request.
            if (targetAccuracyString != null && !targetAccuracyString.equalsIgnoreCase(Boolean.TRUE.toString()) && !targetAccuracyString.equalsIgnoreCase(Boolean.FALSE.toString())) {
                TaurusLogger.error("taurusMap", "getGeolocation", "invalid params usecache");
                useCache = false;
            }

            targetAccuracyString = params.getString("targetAccuracy");
            if (targetAccuracyString != null) {
                try {
                    // Parsed only to check the format, and the number is thrown away; "12.5" or
                    // "abc" fails the request.
                    Integer.parseInt(targetAccuracyString);
                } catch (NumberFormatException e) {
                    TaurusLogger.error("taurusMap", "getGeolocation", "invalid params targetAccuracy:" + targetAccuracyString);
                    useCache = false;
                }
            }

            targetAccuracyString = params.getString("coordinate");
            // coordinate must be exactly "1" or "0" when present; "2" fails here.
            if (targetAccuracyString != null && !"1".equals(targetAccuracyString) && !"0".equals(targetAccuracyString)) {
                TaurusLogger.error("taurusMap", "getGeolocation", "invalid params coordinate:" + targetAccuracyString);
                useCache = false;
            }

            targetAccuracyString = params.getString("withReGeocode");
            if (targetAccuracyString != null && !targetAccuracyString.equalsIgnoreCase(Boolean.TRUE.toString()) && !targetAccuracyString.equalsIgnoreCase(Boolean.FALSE.toString())) {
                TaurusLogger.error("taurusMap", "getGeolocation", "invalid params withReGeocode:" + targetAccuracyString);
                useCache = false;
            }

            // Only the format is checked here; locateOnce raises values below 3000 later.
            targetAccuracyString = params.getString("timeout");
            if (targetAccuracyString != null) {
                try {
                    Integer.parseInt(targetAccuracyString);
                } catch (NumberFormatException e) {
                    TaurusLogger.error("taurusMap", "getGeolocation", "invalid params timeout:" + targetAccuracyString);
                    useCache = false;
                }
            }

            // A bad parameter fails with "2" before any permission prompt is shown.
            if (!useCache) {
                callback.onFail("2");
                return true;
            } else {
                // After the grant the work moves off this thread, because locateOnce blocks until
                // a fix arrives; a denial answers with code "4".
                PermissionRequester.with(request.getActivity(), locationPermissions)
                        .onGranted(() ->
                                getGeolocationInBackground(params, request, callback))
                        .onDenied(() ->
                                GeolocationPlugin.reportGeolocationPermissionDenied(callback))
                        .request();
                return true;
            }
        }
    }

    private void getGeolocationInBackground(final JSONObject params, final BridgeRequest request, final WebCallback callback) {
        // The IO executor takes the blocking wait in requestLocationSync and the synchronous
        // reverse-geocode call.
        ThreadPool.getInstance().getIoExecutor().execute(() ->
                this.locateOnce(params, request, callback));
    }

    /**
     * Applies defaults, builds a one-shot option, waits for a single fix, fills the result, can
     * reverse-geocode, and destroys the client on each path that has a callback before answering.
     * Location and geocoder failures use code "3".
     */
    private void locateOnce(JSONObject params, final BridgeRequest request, final WebCallback callback) {
        AMapLocation aMapLocation;
        // A missing key reads as null, so caching defaults to on in this path.
        Boolean useCache = params.getBoolean("useCache");
        if (useCache == null) {
            useCache = true;
        }

        Integer targetAccuracy = params.getInteger("targetAccuracy");
        if (targetAccuracy == null) {
            // Passed as the radius of the reverse-geocode query; it defaults to 100 when absent.
            targetAccuracy = 100;
        }

        Integer coordinate = params.getInteger("coordinate");
        // Reads as null OR (not 1 AND not 0), so any value other than 0 or 1 falls back to 1; for
        // example 5 becomes 1.
        if (coordinate == null || coordinate != 1 && coordinate != 0) {
            coordinate = 1;
        }

        Boolean withReGeocode = params.getBoolean("withReGeocode");
        if (withReGeocode == null) {
            withReGeocode = true;
        }

        Long timeout = params.getLong("timeout");
        // Floor of 3000 ms: a timeout of 1000 becomes 3000, while 8000 is kept as is.
        if (timeout == null || timeout < 3000L) {
            timeout = 3000L;
        }

        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        clientOption.setLocationCacheEnable(useCache);
        clientOption.setHttpTimeOut(timeout);
        // One-shot mode, so the listener in requestLocationSync fires for a single fix, which
        // releases the latch.
        clientOption.setOnceLocation(true);
        clientOption.setNeedAddress(true);
        clientOption.setOnceLocationLatest(true);

        AMapLocationClient aMapLocationClient;
        try {
            // Built from the request's activity; if creation fails the caller gets code "3" and no
            // location is requested.
            aMapLocationClient = new AMapLocationClient(request.getActivity());
        } catch (Exception e) {
            TaurusLogger.error("taurusMap", "getGeolocation", "get AMapLocationClient failed:" + e.getMessage());
            if (callback != null) {
                callback.onError("3", e.getMessage());
            }

            return;
        }

        aMapLocationClient.setLocationOption(clientOption);
        // Timing starts just before the blocking request, so useTime measures only the wait for
        // the fix.
        long startLocationTime = System.currentTimeMillis();
        aMapLocation = this.requestLocationSync(request.getActivity(), clientOption, aMapLocationClient);
        // An error code of 0 means success; any other value releases the client and reports the
        // SDK's error text with code "3".
        if (aMapLocation.getErrorCode() != 0) {
            // 定位失败
            TaurusLogger.error("taurusMap", "getGeolocation", "get location failed:" + aMapLocation.getErrorCode() + ", " + aMapLocation.getErrorInfo());
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
            if (callback != null) {
                callback.onError("3", aMapLocation.getErrorInfo());
            }
        } else {
            // Milliseconds to seconds, for example 2350 ms gives 2.35; reported only for
            // successful fixes.
            float useTime = (float) (System.currentTimeMillis() - startLocationTime) / 1000.0F;
            float distance = aMapLocation.getAccuracy();
            reportLocationPerformance(useTime, distance);
            // Filled first from the fix's own address fields; a successful reverse-geocode below
            // overwrites address, province, city, district and, when roads exist, road.
            JSONObject result = new JSONObject();
            result.put("longitude", aMapLocation.getLongitude());
            result.put("latitude", aMapLocation.getLatitude());
            result.put("accuracy", aMapLocation.getAccuracy());
            result.put("address", aMapLocation.getAddress());
            result.put("province", aMapLocation.getProvince());
            result.put("city", aMapLocation.getCity());
            result.put("district", aMapLocation.getDistrict());
            result.put("road", aMapLocation.getStreet());
            result.put("errorMessage", aMapLocation.getErrorInfo());
            result.put("errorCode", aMapLocation.getErrorCode());
            result.put("isFromMock", aMapLocation.isMock());
            result.put("provider", aMapLocation.getProvider());
            // Device network and provider status comes from the application context, not the
            // activity.
            Application app = request.getActivity().getApplication();
            String netType = NetworkUtils2.getNetType(app);
            result.put("netType", netType);
            String operatorName = NetworkUtils2.getOperatorName(app);
            result.put("operatorType", operatorName);
            boolean enableWifi = NetworkUtils2.isWifiEnabled(app);
            result.put("isWifiEnabled", enableWifi);
            boolean enableGps = LocationStatusUtils.isGpsEnabled(app);
            result.put("isGpsEnabled", enableGps);
            boolean enableMobile = NetworkUtils2.isMobileDataEnabled(app);
            result.put("isMobileEnabled", enableMobile);
            TaurusLogger.error("taurusMap", "getGeolocation", "aMapLocation = " + aMapLocation.toString() + ", accuracy = " + aMapLocation.getAccuracy());
            // The lookup runs synchronously here because the thread is already an IO worker.
            if (withReGeocode) {
                GeocodeSearch geocodeSearch;
                try {
                    geocodeSearch = new GeocodeSearch(request.getActivity());
                } catch (AMapException e) {
                    TaurusLogger.errorWithThrowable("taurusMap", "getGeolocation", "get GeocodeSearch failed:", e);
                    if (callback != null) {
                        callback.onError("3", e.getErrorMessage());
                    }

                    aMapLocationClient.stopLocation();
                    aMapLocationClient.onDestroy();
                    return;
                }

                // coordinate 1 marks the point as AMap coordinates and 0 as GPS, telling the
                // service how to read the latitude and longitude.
                RegeocodeQuery query = new RegeocodeQuery(
                        new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                        targetAccuracy, coordinate == 1 ? GeocodeSearch.AMAP : GeocodeSearch.GPS);

                RegeocodeAddress regeocodeAddres;
                try {
                    regeocodeAddres = geocodeSearch.getFromLocation(query);
                    result.put("address", regeocodeAddres.getFormatAddress());
                    result.put("province", regeocodeAddres.getProvince());
                    result.put("city", regeocodeAddres.getCity());
                    result.put("district", regeocodeAddres.getDistrict());
                    // road is replaced only when at least one road comes back; otherwise the
                    // street from the fix stays.
                    if (regeocodeAddres.getRoads() != null && regeocodeAddres.getRoads().size() > 0) {
                        result.put("road", regeocodeAddres.getRoads().get(0));
                    }

                    TaurusLogger.error("taurusMap", "getGeolocation", "RegeocodeAddress = " + JSON.toJSONString(regeocodeAddres));
                } catch (AMapException e) {
                    TaurusLogger.errorWithThrowable("taurusMap", "getGeolocation", "get location failed:", e);
                    if (callback != null) {
                        aMapLocationClient.stopLocation();
                        aMapLocationClient.onDestroy();
                        callback.onError("3", e.getErrorMessage());
                        return;
                    }
                }
            }

            // The client is destroyed before success is reported, so every one-shot request
            // creates and frees its own client.
            if (callback != null) {
                aMapLocationClient.stopLocation();
                aMapLocationClient.onDestroy();
                callback.onSuccess(result);
            }
        }
    }

    /**
     * Shared denial path for getGeolocation; code "4" is used only for refused permissions in this
     * class.
     */
    private static void reportGeolocationPermissionDenied(WebCallback callback) {
        TaurusLogger.error("taurusMap", "getGeolocation", "PermissionDenied");
        if (callback != null) {
            callback.onFail("4");
        }

    }

    /**
     * Turns the listener API into a blocking call: the listener stores the fix and opens the
     * latch, and await has no timeout. If the thread is interrupted, the reference may still hold
     * null.
     */
    private AMapLocation requestLocationSync(Context context, AMapLocationClientOption geolocationOption, AMapLocationClient geolocationClient) {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<AMapLocation> atomicReference = new AtomicReference<>();
        geolocationClient.setLocationOption(geolocationOption);
        geolocationClient.setLocationListener(location -> storeLocationResult(atomicReference, latch, location));
        // Stopping before starting clears any request already running on this client, so the next
        // callback belongs to this start.
        geolocationClient.stopLocation();
        geolocationClient.startLocation();

        try {
            latch.await();
        } catch (InterruptedException e) {
            TaurusLogger.errorWithThrowable("taurusMap", "getGeolocation", "getLocation await exception", e);
        }

        return atomicReference.get();
    }

    /**
     * The set comes before countDown, so the thread released from await is sure to see the stored
     * location through the latch's happens-before ordering.
     */
    private static void storeLocationResult(AtomicReference<AMapLocation> atomicReference, CountDownLatch latch, AMapLocation aMapLocation) {
        atomicReference.set(aMapLocation);
        latch.countDown();
    }

    /**
     * A non-empty sceneId is required, else code "2". The throttle timestamp is reset before the
     * permission prompt, so it is reset even when permission is then refused.
     */
    private boolean startGeolocation(BridgeRequest request, WebCallback callback) {
        JSONObject params = request.getParams();
        if (params != null) {
            String sceneId = params.getString("sceneId");
            if (!TextUtils.isEmpty(sceneId)) {
                lastCallbackTime.put(sceneId, 0L);
                PermissionRequester.with(request.getActivity(), locationPermissions)
                        .onGranted(() ->
                                startLocationScene(params, callback, sceneId, request))
                        .onDenied(() ->
                                reportStartPermissionDenied(callback))
                        .request();
                return true;
            }
        }
        if (callback != null) {
            callback.onFail("2");
        }

        return true;
    }

    /**
     * Unlike the one-shot path, the client is built on the application context, and useCache and
     * callBackInterval read as false and 0 when absent.
     */
    private void startLocationScene(JSONObject params, WebCallback callback, String sceneId, BridgeRequest request) {
        boolean useCache = params.getBooleanValue("useCache");
        long callBackInterval = params.getLongValue("callBackInterval");
        AMapLocationClient aMapLocationClient;
        try {
            aMapLocationClient = new AMapLocationClient(TaurusManager.getApplication());
        } catch (Exception e) {
            TaurusLogger.error("taurusMap", "getGeolocation", "startGeolocation:get AMapLocationClient failed:" + e.getMessage());
            if (callback != null) {
                callback.onError("3", e.getMessage());
            }

            return;
        }
        // put returns the client already stored for this sceneId; destroying it ensures only one
        // client per scene keeps sending updates.
        AMapLocationClient previousClient = sceneClients.put(sceneId, aMapLocationClient);
        if (previousClient != null) {
            previousClient.stopLocation();
            previousClient.onDestroy();
        }
        // The scene is marked running only after its client was created.
        sceneRunning.put(sceneId, 1);

        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        clientOption.setLocationCacheEnable(useCache);
        // Floor of 3000 ms: a missing interval reads as 0 and becomes 3000, while 10000 is kept.
        // The same value is also the throttle in onSceneLocation.
        if (callBackInterval < 3000) {
            callBackInterval = 3000;
        }
        clientOption.setInterval(callBackInterval);
        // Continuous scenes use a fixed 30000 ms HTTP timeout and ignore the timeout parameter.
        clientOption.setHttpTimeOut(30000);
        clientOption.setNeedAddress(true);

        aMapLocationClient.setLocationOption(clientOption);
        // Copied into an effectively final local so the listener lambda can capture the adjusted
        // interval.
        long finalCallBackInterval = callBackInterval;
        aMapLocationClient.setLocationListener(aMapLocation ->
                this.onSceneLocation(sceneId, finalCallBackInterval, params, request, callback, aMapLocation));
        aMapLocationClient.stopLocation();
        aMapLocationClient.startLocation();
    }

    /**
     * Throttles per scene. Example: interval 5000 and last 10000; a fix at 13000 gives 3000 < 5000
     * and is dropped, while a fix at 15000 is delivered and 15000 is stored. A stored 0 lets the
     * first fix through.
     */
    private void onSceneLocation(String sceneId, long finalCallBackInterval, JSONObject params, BridgeRequest request, WebCallback callback, AMapLocation aMapLocation) {
        Long lastTime = lastCallbackTime.get(sceneId);
        if (lastTime == null) {
            lastTime = 0L;
        }

        long currentTime = System.currentTimeMillis();
        if (currentTime - lastTime < finalCallBackInterval) {
            return;
        }

        // The timestamp is stored before the error check, so a failed fix also uses up the
        // interval.
        lastCallbackTime.put(sceneId, currentTime);
        if (aMapLocation.getErrorCode() == 0) {
            JSONObject result = new JSONObject();
            result.put("longitude", aMapLocation.getLongitude());
            result.put("latitude", aMapLocation.getLatitude());
            result.put("accuracy", aMapLocation.getAccuracy());
            result.put("address", aMapLocation.getAddress());
            result.put("province", aMapLocation.getProvince());
            result.put("city", aMapLocation.getCity());
            result.put("district", aMapLocation.getDistrict());
            result.put("road", aMapLocation.getStreet());
            result.put("errorMessage", aMapLocation.getErrorInfo());
            result.put("errorCode", aMapLocation.getErrorCode());
            result.put("isFromMock", aMapLocation.isMock());
            result.put("provider", aMapLocation.getProvider());
            // Besides the one-shot fields, continuous updates add locationType, resultCode and a
            // delivery timestamp.
            result.put("locationType", aMapLocation.getLocationType());
            Application app = TaurusManager.getApplication();
            String netType = NetworkUtils2.getNetType(app);
            result.put("netType", netType);
            String operatorName = NetworkUtils2.getOperatorName(app);
            result.put("operatorType", operatorName);
            boolean enableWifi = NetworkUtils2.isWifiEnabled(app);
            result.put("isWifiEnabled", enableWifi);
            boolean enableGps = LocationStatusUtils.isGpsEnabled(app);
            result.put("isGpsEnabled", enableGps);
            boolean enableMobile = NetworkUtils2.isMobileDataEnabled(app);
            result.put("isMobileEnabled", enableMobile);
            result.put("resultCode", aMapLocation.getErrorCode());
            result.put("time", System.currentTimeMillis());
            TaurusLogger.error("taurusMap", "startLocation", "startLocation success: " + aMapLocation.toString() + ", accuracy:" + aMapLocation.getAccuracy());
            // getBooleanValue gives false when absent, so continuous scenes skip reverse-geocoding
            // by default, while the one-shot path defaults to it.
            boolean withReGeocode = params.getBooleanValue("withReGeocode");
            if (withReGeocode) {
                // The blocking lookup is handed to the IO executor together with the half-filled
                // result, which that task completes and sends.
                ThreadPool.getInstance().getIoExecutor().execute(() ->
                        this.regeocodeAndCallback(params, request, callback, result, aMapLocation));
            } else {
                this.sendLocationEvent(request, callback, result);
            }
        } else {
            // A failed fix reports code "3" but leaves the scene running, so later fixes still
            // come through this listener.
            TaurusLogger.error("taurusMap", "startLocation", "startLocation failed: " + aMapLocation.getErrorCode() + ", " + aMapLocation.getErrorInfo());
            if (callback != null) {
                callback.onError("3", aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Reverse-geocodes one continuous update and always ends by calling sendLocationEvent, so fix
     * data is still pushed when the geocoder fails.
     */
    private void regeocodeAndCallback(JSONObject params, BridgeRequest request, WebCallback callback, JSONObject result, AMapLocation aMapLocation) {
        Integer targetAccuracy = params.getInteger("targetAccuracy");
        if (targetAccuracy == null) {
            targetAccuracy = 100;
        }

        GeocodeSearch geocodeSearch;
        try {
            geocodeSearch = new GeocodeSearch(request.getActivity());
        } catch (AMapException e) {
            TaurusLogger.errorWithThrowable("taurusMap", "startGeolocation", "start GeocodeSearch failed:", e);
            if (callback != null) {
                callback.onError("3", e.getErrorMessage());
            }

            this.sendLocationEvent(request, callback, result);
            return;
        }
        // Continuous scenes always query with AMap coordinates; the coordinate parameter is not
        // read here.
        RegeocodeQuery query = new RegeocodeQuery(
                new LatLonPoint(aMapLocation.getLatitude(),
                        aMapLocation.getLongitude()), targetAccuracy,
                GeocodeSearch.AMAP);
        RegeocodeAddress regeocodeAddres;
        try {
            regeocodeAddres = geocodeSearch.getFromLocation(query);
            result.put("address", regeocodeAddres.getFormatAddress());
            // The continuous path also adds country, which the one-shot path leaves out.
            result.put("country", regeocodeAddres.getCountry());
            result.put("province", regeocodeAddres.getProvince());
            result.put("city", regeocodeAddres.getCity());
            result.put("district", regeocodeAddres.getDistrict());
            if (regeocodeAddres.getRoads() != null && regeocodeAddres.getRoads().size() > 0) {
                result.put("road", regeocodeAddres.getRoads().get(0));
            }

            TaurusLogger.error("taurusMap", "startGeolocation", "RegeocodeAddress = " + JSON.toJSONString(regeocodeAddres));
        } catch (AMapException e) {
            TaurusLogger.errorWithThrowable("taurusMap", "startGeolocation", "start location failed:", e);
            if (callback != null) {
                callback.onError("3", e.getErrorMessage());
            }
        }

        this.sendLocationEvent(request, callback, result);
    }

    private static void reportStartPermissionDenied(WebCallback callback) {
        TaurusLogger.error("taurusMap", "startLocation", "PermissionDenied");
        if (callback != null) {
            callback.onFail("4");
        }

    }

    /**
     * A sceneId with no stored client still succeeds with {sceneId}, so stopping a scene that was
     * never started is not an error. A missing params object or sceneId gives code "2".
     */
    private boolean stopGeolocation(BridgeRequest request, WebCallback callback) {
        JSONObject params = request.getParams();
        String sceneId = params != null ? params.getString("sceneId") : null;
        AMapLocationClient client;
        if (params != null && !TextUtils.isEmpty(sceneId)) {
            client = sceneClients.get(sceneId);
            if (client == null) {
                JSONObject data = new JSONObject();
                data.put("sceneId", sceneId);
                callback.onSuccess(data);
                return true;
            } else {
                // Sets the flag to 0 so status queries report the scene as stopped, then destroys
                // the client.
                sceneRunning.put(sceneId, 0);
                client.stopLocation();
                client.onDestroy();
                if (callback != null) {
                    JSONObject data = new JSONObject();
                    data.put("sceneId", sceneId);
                    callback.onSuccess(data);
                }

                return true;
            }
        } else {
            callback.onFail("2");
            return true;
        }
    }

    /**
     * Every requested id appears in the reply: ids not seen before are stored as 0 first. Example:
     * ["a","b"] with only "a" started gives [{"a":1},{"b":0}]. An empty or missing list gives code
     * "2".
     */
    private boolean getGeolocationStatus(BridgeRequest request, WebCallback callback) {
        JSONObject params = request.getParams();
        if (params == null) {
            callback.onFail("2");
            return true;
        } else {
            JSONArray sceneIds = params.getJSONArray("sceneIds");
            if (sceneIds != null && !sceneIds.isEmpty()) {
                int i;
                for (i = 0; i < sceneIds.size(); ++i) {
                    // Ids are compared as strings, so a number 7 in the array matches a scene
                    // started with sceneId "7".
                    String sceneId = sceneIds.get(i).toString();
                    if (!sceneRunning.containsKey(sceneId)) {
                        sceneRunning.put(sceneId, 0);
                    }
                }

                JSONArray result;
                if (callback != null) {
                    result = new JSONArray();

                    for (i = 0; i < sceneIds.size(); ++i) {
                        String id = sceneIds.get(i).toString();
                        JSONObject object = new JSONObject();
                        object.put(id, sceneRunning.get(id));
                        result.add(object);
                    }

                    // The reply is a plain array of single-key objects, sent through onData and
                    // not onSuccess.
                    callback.onData(result.toArray());
                }

                return true;
            } else {
                callback.onFail("2");
                return true;
            }
        }
    }

    /**
     * Pushes the update to the page as DINGGOV_GEO_LOCATION_UPDATE with errorCode "0", targeting
     * appId when set and otherwise the url, then resolves the callback with the same result. With
     * no service or neither target, the callback gets code "2".
     */
    private void sendLocationEvent(BridgeRequest request, WebCallback callback, JSONObject result) {
        // The page's reply to the pushed event is only logged.
        JsonBridgeCallback jsonBridgeCallback = new JsonBridgeCallback() {
            @Override
            public void accept(String code, String message) {
                TaurusLogger.error("MAP", "sendLocalEvent onFail", code + message);
            }

            @Override
            public void accept(JSONObject jsonObject) {
                TaurusLogger.info("MAP", "sendLocalEvent onSuccess", jsonObject.toJSONString());
            }
        };
        WebPageController service = TaurusSdk.getService(WebPageController.class);
        if (service != null) {
            JSONObject info = new JSONObject();
            info.put("errorCode", "0");
            info.put("result", result);
            String appId = request.getAppId();
            if (!TextUtils.isEmpty(appId)) {
                service.callJsApi(appId, "DINGGOV_GEO_LOCATION_UPDATE", info, jsonBridgeCallback);
                callback.onSuccess(result);
                return;
            }

            String url = request.getUrl();
            if (!TextUtils.isEmpty(url)) {
                service.fireJsApi(url, "DINGGOV_GEO_LOCATION_UPDATE", info, jsonBridgeCallback);
                callback.onSuccess(result);
                return;
            }
        }

        if (callback != null) {
            callback.onFail("2");
        }

    }

    /**
     * Values are sent as strings; for example 2.35 s and 30 m become "2.35" and "30.0", tagged as
     * a performance event. Only successful one-shot fixes are reported.
     */
    private void reportLocationPerformance(float time, float accuracy) {
        Map<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(time));
        params.put("accuracy", String.valueOf(accuracy));
        params.put("monitorType", "performance");
        TraceFacade.trackBizEvent("location", "getGeolocation", params);
    }
}
