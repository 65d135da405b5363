/*
 * Lets the user pick a location on an AMap map and broadcasts the chosen Location to the local app
 * when confirmed. Startup reads the center, radius and flags from the launching intent and falls
 * back to a fixed point if the coordinates are missing or invalid. It then draws the search
 * circle, requests one device fix and starts a nearby POI search. POI results, or reverse-geocode
 * results when the POI search is empty, fill the list and create a new `location`. Later list
 * taps, camera stops and search results coming back through `onNewIntent` only update or re-search
 * around that state, and the confirm button sends whatever `location` holds.
 */
package com.alibaba.taurus.map.kit.locate

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.taurus.map.interfaze.model.Location
import com.alibaba.taurus.uikit.widget.TaurusDividerItemDecoration
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import android.content.Intent
import java.io.Serializable
import taurus.LocateUtils
import taurus.LoggerHolder
import taurus.PoiListAdapter
import taurus.PoiSearchHelper
import taurus.R
import taurus.TaurusLogger
import taurus.TextInfoWindowAdapter

/**
 * The activity is its own click, camera, geocode, POI-result and list-click listener, so every
 * asynchronous result lands in the methods below and shares the fields declared here.
 */
class LocateActivity : AppCompatActivity(), View.OnClickListener, AMap.OnCameraChangeListener,
    AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener,
    PoiSearchHelper.OnPoiResultListener, PoiListAdapter.OnPoiClickListener {
    /**
     * 定位的图标
     */
    private lateinit var btnLocation: View
    private lateinit var btnBack: View
    /**
     * 发送定位信息的主要按钮
     */
    private lateinit var btnClose: View
    /**
     * 跳转搜索页面
     */
    private lateinit var btnSearch: View

    private lateinit var mapView: MapView
    /**
     * Taken from `mapView` once in `initViews`; every map call is null-safe on it except
     * `showCenterMarker`.
     */
    private var aMap: AMap? = null
    /**
     * 当前位置的 Marker
     */
    private var currentMarker: Marker? = null
    /**
     * 选中的 Marker
     */
    private var selectedMarker: Marker? = null

    /**
     * Stays null if construction fails in `initData`; all later uses go through `?.`, so the
     * device fix is simply skipped.
     */
    private var locationClient: AMapLocationClient? = null

    /**
     * 是否要重新绘制中心点的 circle
     */
    private var circleRedrawPending = false
    /**
     * InfoWindow 是否已显示
     */
    private var infoWindowShown = false
    /**
     * 圆是否已显示
     */
    private var circleShown = false
    /**
     * 是否传递了显示 POI item 列表：可选
     */
    private var showMorePoiItems = false

    /**
     * 当前位置 (定位到的)
     */
    private var centerPoint: DPoint? = null
    /**
     * 显示的POI RecyclerView
     */
    private lateinit var poiAdapter: PoiListAdapter
    private lateinit var recyclerView: RecyclerView

    /**
     * The current search center: set from the extras, replaced by the fallback point or the first
     * device fix, and moved by camera stops; the locate button and `openLocateSearch` both read
     * it.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    /**
     * title_point 地图中心内容点传递
     */
    private var titlePoint: String? = null
    /**
     * 通过广播发送的位置信息对象
     */
    private var location: Location? = null

    /**
     * Initialised in `initData` before any callback can reach `handleIntent`, which clears it.
     */
    private lateinit var poiItems: MutableList<PoiItem>

    /**
     * A single searcher is reused for every nearby search; its results come back through
     * `onPoiResult`.
     */
    private var poiSearcher = PoiSearchHelper()

    /**
     * 是否在范围内搜索
     */
    private var searchInScope = false
    /**
     * 经纬度是否合法
     */
    private var locationValid = true
    /**
     * Whether both coordinate extras were passed
     */
    private var coordinatesPassed = false
    /**
     * Whether the next camera stop comes from a list tap and should not search again
     */
    private var skipNextCameraSearch = false

    /**
     * 周边半径
     */
    private var searchRadius: Double = 500.0

    /**
     * Both colors are semi-transparent (alpha 180 and 163 of 255), so the map stays visible under
     * the search circle.
     */
    companion object {
        /**
         * 指定中心点的圆边线条颜色
         */
        private val STROKE_COLOR = Color.argb(180, 63, 145, 252);
        /**
         * 指定中心点的圆填充颜色
         */
        private val FILL_COLOR = Color.argb(163, 118, 212, 243);
    }


    /**
     * `initViews` must run first, because `initData` uses `aMap`, `recyclerView` and `poiAdapter`,
     * which it creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_locate)
        initViews(savedInstanceState)
        initData()
    }

    /**
     * Forwards the saved state to `mapView` before reading its map. The same MapView lifecycle
     * forwarding continues in `onResume`, `onPause`, `onSaveInstanceState` and `onDestroy`.
     */
    private fun initViews(savedInstanceState: Bundle?) {
        btnBack = findViewById<View>(R.id.icon_back)!!
        btnClose = findViewById<View>(R.id.btn_close)!!
        mapView = findViewById<View>(R.id.map_view) as MapView
        btnLocation = findViewById<View>(R.id.btn_location)!!
        btnSearch = findViewById<View>(R.id.icon_search)!!
        mapView.onCreate(savedInstanceState)
        // Only assigns the map if none is held yet, so a repeated call keeps the existing
        // instance.
        aMap = if (aMap == null) mapView.map else aMap
        btnBack.setOnClickListener(this)
        btnClose.setOnClickListener(this)
        btnLocation.setOnClickListener(this)
        btnSearch.setOnClickListener(this)
        aMap?.setOnMapClickListener(this)
        aMap?.setOnCameraChangeListener(this)
        val uiSettings = aMap?.uiSettings
        uiSettings?.isZoomControlsEnabled = false
        uiSettings?.logoPosition = 2
        recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        poiAdapter = PoiListAdapter()
        poiAdapter.setOnPoiClickListener(this)
        recyclerView.adapter = poiAdapter
        val dividerItemDecoration = TaurusDividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setType(272)
        recyclerView.addItemDecoration(dividerItemDecoration)
    }

    /**
     * The intent is stored with `setIntent` so that a later `getIntent` returns the new one rather
     * than the launch intent; search results then arrive through `handleIntent`.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    /**
     * Runs the startup sequence: read the extras, create hidden markers, validate, start a
     * one-shot fix, and, for valid input, draw, center and search at once.
     */
    private fun initData() {
        poiItems = mutableListOf()
        val intent = intent
        intent.extras?.let {
            // The default of -1.0 is only a placeholder. `coordinatesPassed` below decides whether
            // these values are used at all.
            latitude = it.getDouble("latitude", -1.0)
            longitude = it.getDouble("longitude", -1.0)
            // Both keys must be present. If only one coordinate is passed, validation treats the
            // input as missing and switches to the fallback point.
            coordinatesPassed = it.get("latitude") != null && it.get("longitude") != null
            searchRadius = it.getDouble("search_radius", 500.0)
            titlePoint = it.getString("title_point")
            showMorePoiItems = it.getBoolean("show_more_poi_item")
            searchInScope = it.getBoolean("is_search_in_scope")
        }
        // The list stays at its layout visibility unless the caller asks for it, although POI
        // results are still fed to the adapter either way.
        if (showMorePoiItems)
            recyclerView.visibility = View.VISIBLE
        // Both markers start hidden at (0,0) and are only moved and shown once a real position is
        // known.
        val latLng = LatLng(0.0,0.0)
        val currentMarkerOptions = MarkerOptions().anchor(0.5f, 0.5f)
            .icon(BitmapDescriptorFactory.fromBitmap(drawableToBitmap(R.drawable.taurus_icon_dot)))
            .position(latLng)
            .visible(false)
        // The current-position marker uses the dot drawable converted by `drawableToBitmap`,
        // anchored at its center.
        currentMarker = aMap?.addMarker(currentMarkerOptions)
        val selectedMarkerOptions = MarkerOptions()
            .anchor(0.5f, 0.5f).position(latLng).visible(false)
        // The selected marker follows the camera target in `onCameraChange`, so it always sits at
        // the map center.
        selectedMarker = aMap?.addMarker(selectedMarkerOptions)
        // Must run after the extras are read and before `locationValid` is checked below and in
        // the location listener.
        validateCoordinates()
        // 初始化高德手机版的定位，和搜索
        try {
            // If the client cannot be constructed, it stays null and only the device fix is
            // skipped; the circle, center marker and first POI search below still run.
            locationClient = AMapLocationClient(this@LocateActivity)
        } catch (e: Exception) {
            TaurusLogger.error("MAP", "LocateActivity", e.message)
        }
        // Requests a single fix with address data; because the option is one-shot, the listener is
        // expected to fire at most once per start.
        val locationClientOption = AMapLocationClientOption()
        locationClientOption.isOnceLocation = true
        locationClientOption.isNeedAddress = true
        locationClient?.setLocationOption(locationClientOption)
        locationClient?.setLocationListener(object : AMapLocationListener{
            /**
             * 定位回调
             */
            override fun onLocationChanged(aAMapLocation: AMapLocation?) {
                // Only a result with error code 0 is used; null or failed fixes are ignored
                // silently, leaving `centerPoint` null so distances fall back as described in the
                // geocode and tap handlers.
                if (aAMapLocation != null) {
                    if (aAMapLocation.errorCode == 0) {
                        centerPoint = DPoint(aAMapLocation.latitude, aAMapLocation.longitude)
                        // With valid passed coordinates, the fix only records `centerPoint` for
                        // distance figures. Only when the fallback point is in use does it move
                        // the center, marker, camera and search to the device position.
                        if (!locationValid) {
                            latitude = aAMapLocation.latitude
                            longitude = aAMapLocation.longitude
                            currentMarker?.position = LatLng(latitude, longitude)
                            currentMarker?.isVisible = true
                            aMap?.animateCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    LatLng(latitude, longitude),
                                    18F
                                )
                            )
                            searchPois(latitude, longitude)
                        }
                    }
                }
            }
        })
        // Stopping before starting discards any request still running on this client before a
        // fresh fix is requested.
        locationClient?.stopLocation()
        locationClient?.startLocation()

        // With valid input, the map is set up immediately without waiting for the fix; the search
        // circle is only drawn on this path.
        if (locationValid) {
            currentMarker?.position = LatLng(latitude, longitude)
            currentMarker?.isVisible = true
            drawSearchCircle(latitude, longitude)
            // The labelled center marker appears only when a non-empty `title_point` was passed.
            if (!TextUtils.isEmpty(titlePoint))
                showCenterMarker(latitude, longitude, titlePoint!!)
            aMap?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(latitude, longitude),
                    18F
                )
            )
            searchPois(latitude, longitude)
        }
    }
    /**
     * 逆向地理编码
     */
    private fun reverseGeocode(latitude: Double, longitude: Double) {
        // If the searcher cannot be created, the user sees the no-result toast and the list keeps
        // its previous items.
        val geocoderSearch: GeocodeSearch?
        try {
            geocoderSearch = GeocodeSearch(this)
        } catch (e: Exception){
            TaurusLogger.error("MAP", "LocateActivity", e.message)
            ToastUtil.showToast(
                this@LocateActivity,
                getString(R.string.taurus_map_no_result)
            )
            return
        }

        geocoderSearch.setOnGeocodeSearchListener(this)
        // Uses the same `searchRadius` as the POI search and circle; the answer comes back in
        // `onRegeocodeSearched`.
        val query = RegeocodeQuery(LatLonPoint(latitude, longitude), searchRadius.toFloat(), "autonavi")
        // The "all" extension requests the extended result, whose POI list `onRegeocodeSearched`
        // reads.
        query.setExtensions("all")
        geocoderSearch.getFromLocationAsyn(query)
    }
    /**
     * Queries nearby POIs within `searchRadius`, truncated to whole units (500.0 becomes 500);
     * results arrive in `onPoiResult`.
     */
    private fun searchPois(latitude: Double, longitude: Double) {
        poiSearcher.searchNearby(LatLng(latitude, longitude), searchRadius.toInt(), "", this, this, true)
    }

    override fun onPoiResult(result: PoiResult?, rCode: Int) {
        // 周边 POI 搜索回调，无结果时改用逆向地理编码
        if (rCode == 1000) {
            // A success code with a null result or null POI list makes the `!!` below throw, so
            // the code relies on success results carrying a list.
            val poiItems = result?.pois
            if (poiItems!!.size > 0) {
                poiAdapter.setItems(poiItems)
                // Each non-empty result replaces `location` with a fresh object built from the
                // first POI; until that happens, `location` may be null and later updates from
                // taps or search results are dropped.
                location = Location()
                val poiItem = poiItems.get(0)
                location?.city = poiItem.cityName
                location?.cityCode = poiItem.cityCode
                location?.province = poiItem.provinceName
                location?.provinceCode = poiItem.provinceCode
                location?.postCode = poiItem.postcode
                location?.adName = poiItem.adName
                location?.adCode = poiItem.adCode
                location?.latitude = poiItem.latLonPoint?.getLatitude()
                location?.longitude = poiItem.latLonPoint?.getLongitude()
                location?.title = poiItem.title
                location?.snippet = poiItem.snippet
            } else {
                LoggerHolder.d("LocateActivity", "onPoiSearched result is null" + ",do geoSearch")
                // Falls back to reverse geocoding at the activity's current center fields, not at
                // the point passed to `searchPois`.
                reverseGeocode(latitude, longitude)
            }
        } else {
            // Any code other than 1000 only shows a toast; the list and `location` keep their
            // previous values.
            ToastUtil.showToast(
                this@LocateActivity,
                getString(R.string.taurus_map_no_result)
            )
        }
    }

    /**
     * 逆向地理编码回调方法。
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        // As in `onPoiResult`, 1000 is the only code treated as success.
        if (rCode == 1000) {
            var pois= result?.regeocodeAddress?.pois
            poiAdapter.setItems(pois!!)
            location = Location()
            location?.city = result?.regeocodeAddress?.city
            location?.cityCode = result?.regeocodeAddress?.cityCode
            location?.province = result?.regeocodeAddress?.province
            val address = result?.regeocodeAddress
            // The detailed fields are filled only when at least one POI exists. Otherwise
            // `location` holds just the city, city code and province.
            if (address != null && address.pois != null && address.pois.size > 0) {
                val firstPoi = address.pois[0]
                location?.provinceCode = firstPoi.provinceCode
                location?.postCode = firstPoi.postcode
                location?.adName = address.district
                location?.adCode = address.adCode
                val regeocodeQuery = result.regeocodeQuery
                location?.latitude = regeocodeQuery?.point?.latitude
                location?.longitude  = regeocodeQuery?.point?.longitude
                location?.title = address.building
                location?.snippet  = address.formatAddress
            }
            // The distance is measured from the device fix to the query point, for example fix and
            // query at the same coordinates give "0.0". The value is "0" when no fix has arrived
            // yet or the query point is missing.
            var value: DPoint? = null
            val regeocodeQuery = result?.regeocodeQuery
            val lat = regeocodeQuery?.point?.latitude
            val lng = regeocodeQuery?.point?.longitude
            if (lat != null && lng != null) {
                value = DPoint(lat, lng)
            }
            if (centerPoint != null && value != null) {
                location?.distance = CoordinateConverter.calculateLineDistance(centerPoint, value).toString()
            } else {
                location?.distance  = "0"
            }
        } else {
            ToastUtil.showToast(this@LocateActivity, getString(R.string.taurus_map_no_result))
        }

    }

    /**
     * 正向地理编码回调方法，此处不处理
     */
    override fun onGeocodeSearched(geocodeResult: GeocodeResult?, i: Int) {

    }
    private fun drawSearchCircle(latitude: Double, longitude: Double) {
        if (!circleShown) {
            // The circle's radius is `searchRadius`, already clamped by `validateCoordinates`, so
            // it outlines the area searched around the center.
            val circleOptions = CircleOptions().center(LatLng(latitude, longitude)).radius(searchRadius)
                .fillColor(FILL_COLOR).strokeColor(STROKE_COLOR).strokeWidth(5f)
            circleOptions.visible(true)
            aMap?.addCircle(circleOptions)
            circleRedrawPending = false
        }
    }

    /**
     * 显示中心点信息
     */
    private fun showCenterMarker(latitude: Double, longitude: Double, titlePoint: String) {
        if (!infoWindowShown) {
            // The adapter is set on the whole map, so `titlePoint` becomes the info-window text
            // for any marker that shows one.
            aMap?.setInfoWindowAdapter(TextInfoWindowAdapter(this, titlePoint))
            val latLng = LatLng(latitude, longitude)
            val markerOptions = MarkerOptions()
                .icon(BitmapDescriptorFactory.defaultMarker(210f))
                .position(latLng)
                .draggable(true)
            // Unlike the other map calls, this uses `!!` and throws if the map was never obtained.
            val marker: Marker = aMap!!.addMarker(markerOptions)
            marker.showInfoWindow()
            infoWindowShown = false
        }
    }

    /**
     * Handles a result delivered through `onNewIntent`; only intents carrying `key_is_search` =
     * true change anything.
     */
    private fun handleIntent(intent: Intent?) {
        if (intent != null) {
            // The defaults here are unrelated to the startup fallback point; they only apply if a
            // search intent omits coordinates.
            val longitude = intent.getDoubleExtra("longitude", 123.0)
            val latitude = intent.getDoubleExtra("latitude", 30.0)
            val isSearch = intent.getBooleanExtra("key_is_search", false)
            var title = intent.getStringExtra("title_point")
            val mShowMorePoiItem = intent.getStringExtra("show_more_poi_item")
            val searchPoiItem = intent.getParcelableExtra<PoiItem?>("search_result")

            // Moves the camera without setting `skipNextCameraSearch`. Unless `searchInScope` is
            // true, the resulting camera stop starts a fresh nearby search around the chosen
            // point.
            if (isSearch) {
                aMap?.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(latitude, longitude),
                        18F
                    )
                )
                selectedMarker?.position = LatLng(latitude, longitude)
                selectedMarker?.isVisible = true
                // These assignments go through `location?.`, so they are lost if no POI or geocode
                // result has created `location` yet.
                location?.latitude  = latitude
                location?.longitude  = longitude
                location?.title = title
                location?.snippet  = mShowMorePoiItem
                location?.city = searchPoiItem?.cityName
                location?.cityCode  = searchPoiItem?.cityCode
                location?.province  = searchPoiItem?.provinceName
                location?.provinceCode = searchPoiItem?.provinceCode
                location?.postCode  = searchPoiItem?.postcode
                location?.adName = searchPoiItem?.adName
                location?.adCode  = searchPoiItem?.adCode
                val distanceWithLongLati = DPoint(latitude, longitude)
                // Without a device fix, the previous distance value is kept unchanged.
                if (centerPoint != null)
                    location?.distance = CoordinateConverter.calculateLineDistance(centerPoint, distanceWithLongLati).toString()
                poiItems.clear()
            }
        }
    }

    /**
     * 验证经纬度的合法性, 及周围点位的合法性
     */
    private fun validateCoordinates() {
        // Missing or out-of-range input is replaced by a fixed fallback point and marked invalid,
        // so the first device fix will recenter the map and search there.
        if (!coordinatesPassed || !LocateUtils.isValidLatLng(latitude, longitude)) {
            longitude = 120.179545
            latitude = 30.122671
            locationValid = false
        } else {
            locationValid = true
        }
        // Radii outside (0, 5000] are reset to 500: 6000 or 0 become 500.0, while 5000 is kept.
        if (searchRadius > 5000 || searchRadius <= 0) {
            searchRadius = 500.0
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    /**
     * The location client is stopped and destroyed here to release it; it is null if creation
     * failed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
        locationClient?.stopLocation()
        locationClient?.onDestroy()
    }

    /**
     * Fires continuously while the camera moves, keeping the selected marker pinned to the map
     * center.
     */
    override fun onCameraChange(cameraPosition: CameraPosition?) {
        selectedMarker?.position = cameraPosition?.target
        selectedMarker?.isVisible = true
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        // In scope mode, the center stays fixed and panning never re-searches. Otherwise the
        // center follows the camera.
        if (!searchInScope) {
            val latitude = cameraPosition?.target?.latitude
            val longitude = cameraPosition?.target?.longitude

            if (latitude != null && longitude != null) {
                this.latitude = latitude
                this.longitude = longitude
            }

            // The flag is consumed by exactly one camera stop, the one caused by the list tap in
            // `onPoiItemClick`, so the tapped list is not replaced by a new search.
            if (skipNextCameraSearch)
                skipNextCameraSearch = false
            else
                searchPois(latitude!!, longitude!!)
        }
    }

    override fun onMapClick(position: LatLng?) {
    }

    /**
     * 点击搜索结果列表后回调
     */
    override fun onPoiItemClick(poiItem: PoiItem?, position: Int) {
        // Throws if the tapped item or its coordinates are null; list items are expected to carry
        // a point.
        val latitude = poiItem!!.latLonPoint?.latitude!!
        val longitude = poiItem.latLonPoint?.longitude!!
        // Must be set before `moveCamera` so that the following `onCameraChangeFinish` sees it.
        skipNextCameraSearch = true
        this.aMap?.moveCamera(CameraUpdateFactory.newLatLng(LatLng(latitude, longitude)))
        this.selectedMarker?.position = LatLng(latitude, longitude)
        this.selectedMarker?.isVisible = true
        location?.latitude =  latitude
        location?.longitude = longitude
        location?.title = poiItem.title
        location?.snippet  = poiItem.snippet
        location?.city = poiItem.cityName
        location?.cityCode  = poiItem.cityCode
        location?.province  = poiItem.provinceName
        location?.provinceCode = poiItem.provinceCode
        location?.postCode  = poiItem.postcode
        location?.adName = poiItem.adName
        location?.adCode  = poiItem.adCode
        // As with search results, the distance is only refreshed when a device fix exists;
        // otherwise the old value stays.
        val distanceWithLongLati = DPoint(latitude, longitude)
        if (centerPoint != null) {
            location?.distance = CoordinateConverter.calculateLineDistance(centerPoint, distanceWithLongLati)
                .toString()
        }
    }

    /**
     * 将drawable转化为bitmap
     */
    fun drawableToBitmap(drawableId: Int): Bitmap {
        // The drawable must have a positive intrinsic size, since the bitmap is created at exactly
        // those dimensions.
        val drawable = getDrawable(drawableId)
        val bitmap = Bitmap.createBitmap(
            drawable!!.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The bounds match the canvas so that the whole drawable is scaled into the bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            /**
             * 去到当前地点
             */
            R.id.btn_location -> {
                // Returns to the stored center, which may be the passed point, the fallback, the
                // device fix or the last camera stop.
                aMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(latitude, longitude),
                        18F
                    )
                )
            }
            /**
             * 返回
             */
            R.id.icon_back -> {
                finish()
            }
            /**
             * 选择当前点地点
             */
            R.id.btn_close -> {
                sendLocationResult()
            }

            /**
             * 打开搜索框
             */
            R.id.icon_search -> {
                openLocateSearch()
            }
        }
    }
    private fun sendLocationResult() {
        // The action string is the contract with whatever receiver listens on the local broadcast
        // manager.
        val intent = Intent("com.alibaba.taurus.action.location")
        var location = location
        // If no result has produced `location` yet, the broadcast is still sent, but without a
        // "location" extra.
        location?.let {
            intent.putExtra("location", it as Serializable)
            JSON.toJSONString(location)
        }
        // The broadcast is sent synchronously before `finish`, so the receiver gets the result
        // even though this activity closes.
        LocalBroadcastManager.getInstance(this@LocateActivity).sendBroadcast(intent)
        finish()
    }

    private fun openLocateSearch(){
        // Passes the current center, radius and scope flag so the search screen can work in the
        // same area.
        val intent = Intent(this, LocateSearchActivity::class.java)
        intent.putExtra("latitude", latitude)
        intent.putExtra("longitude", longitude)
        intent.putExtra("search_radius", searchRadius)
        intent.putExtra("is_search_in_scope", searchInScope)
        startActivity(intent)
    }

}
