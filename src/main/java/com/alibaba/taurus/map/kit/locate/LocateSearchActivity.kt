/*
 * Lets the user search for points of interest by keyword around a coordinate passed in the
 * launching intent, and shows the hits in a list. Typing starts a search 500 ms after the last
 * edit, while the keyboard's search action starts one at once; both call
 * PoiSearchHelper.searchNearby with this activity as the result and click listener. onPoiResult
 * fills the adapter, and tapping an item opens LocateActivity with that point and closes this
 * screen. The center, radius and scope fields are set by readIntentExtras and read only when a
 * search fires.
 */
package com.alibaba.taurus.map.kit.locate

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseActivity
import com.alibaba.dinggov.ui.widget.ClearableEditText
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.uikit.widget.TaurusDividerItemDecoration
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import taurus.MapKitResources
import taurus.PoiListAdapter
import taurus.PoiSearchHelper
import java.util.Timer
import java.util.TimerTask

class LocateSearchActivity : BaseActivity() , PoiSearchHelper.OnPoiResultListener , PoiListAdapter.OnPoiClickListener{

    private lateinit var recyclerView: RecyclerView
    private lateinit var poiAdapter: PoiListAdapter
    private lateinit var searchEditText: ClearableEditText
    /**
     * The center stays 0.0, 0.0 when the intent has no extras bundle at all; the non-zero defaults
     * in readIntentExtras apply only when a bundle exists but lacks the key.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    private var timer: Timer? = null
    private val poiSearch = PoiSearchHelper()
    /**
     * Stored as a Double but truncated by toInt() when a search is made, so for example 750.9
     * becomes 750.
     */
    private var searchRadius:Double = 500.0
    /**
     * True only when there are no extras; with a bundle that lacks the key, getBoolean yields
     * false.
     */
    private var searchInScope:Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MapKitResources.layout.activity_locate_search)
        initViews()
        readIntentExtras()
    }

    private fun initViews() {
        recyclerView = findViewById<RecyclerView>(MapKitResources.id.recycler_search_result_view)!!
        poiAdapter = PoiListAdapter()
        poiAdapter.setOnPoiClickListener(this)
        recyclerView.visibility = View.VISIBLE
        recyclerView.adapter = poiAdapter
        recyclerView.addItemDecoration(TaurusDividerItemDecoration(this, LinearLayout.VERTICAL).apply {
            setType(272)
        })
        searchEditText = findViewById<ClearableEditText>(MapKitResources.id.location_search_edit_text)!!
        searchEditText.setOnEditorActionListener ( object:TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Other editor actions return false so the field keeps its default handling; the
                // search here runs at once, alongside any debounce timer that is still pending.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    poiSearch.searchNearby(LatLng(latitude, longitude), searchRadius.toInt(), v!!.text.toString(), this@LocateSearchActivity, this@LocateSearchActivity, searchInScope)
                    return true
                }
                return false
            }
        })
        searchEditText.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(b: Editable?) {
                b ?: return
                // An emptied field schedules nothing, and a search still pending for the earlier
                // text is dropped.
                if (TextUtils.isEmpty(b)) {
                    timer?.cancel()
                    timer = null
                    return
                }
                // Debounce: search only 500 ms after the last edit
                timer?.cancel()
                timer = null
                timer = Timer()
                val timerTask = object : TimerTask() {
                    override fun run() {
                        // Runs on the Timer's own thread, not the UI thread; b is the field's
                        // Editable, so toString() reads the text at the moment the task fires.
                        poiSearch.searchNearby(LatLng(latitude, longitude), searchRadius.toInt(), b.toString(), this@LocateSearchActivity, this@LocateSearchActivity, searchInScope)
                    }
                }
                timer?.schedule(timerTask, 500L)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        findViewById<IconFontImageView>(MapKitResources.id.icon_back)!!.setOnClickListener{
            finish()
        }
    }

    private fun readIntentExtras() {
        intent.extras?.let {
            // Defaults apply only per missing key inside an existing bundle.
            latitude =  it.getDouble("latitude", 30.12345)
            longitude =  it.getDouble("longitude", 120.54321)
            searchRadius = it.getDouble("search_radius", 500.0)
            searchInScope = it.getBoolean("is_search_in_scope")
        }
    }

    override fun onPoiItemClick(poiItem: PoiItem?, position: Int) {
        // A null item is ignored, so the screen stays open.
        poiItem ?: return
        // The chosen point's coordinates, title, snippet and the whole PoiItem are passed on, and
        // key_is_search marks the launch as coming from a search; finish() removes this screen so
        // going back skips it.
        startActivity(Intent(this, LocateActivity::class.java).apply {
            putExtra("latitude",poiItem.latLonPoint.latitude)
            putExtra("longitude",poiItem.latLonPoint.longitude)
            putExtra("key_is_search",true)
            putExtra("title_point",poiItem.title)
            putExtra("show_more_poi_item",poiItem.snippet)
            putExtra("search_result",poiItem)
        })
        finish()
    }

    override fun onPoiResult(poiResult: PoiResult?, resultCode: Int) {
        // Only a success code replaces the list; any other code shows a toast and leaves the
        // previous results in place.
        if (resultCode == AMapException.CODE_AMAP_SUCCESS){
            poiAdapter.setItems(poiResult?.pois!!)
        }else{
            ToastUtil.showToast(this,getString(MapKitResources.string.taurus_map_no_result))
        }
    }

    override fun onDestroy() {
        // Cancelling here stops a pending debounced search from firing after the activity is gone.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

}
