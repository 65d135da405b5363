/*
 * Hosts a CountryRegionFragment and hands the user's pick back to the caller as an activity
 * result. Callers start it through the companion helpers, which launch it for a result and may
 * attach an AreaCodeFilter as a serializable extra. onCreate reuses or builds the fragment, gives
 * it a selection listener and any filter, then puts it into the root container. When the user
 * picks an area, the listener stores the AreaItem under "areaItem", sets RESULT_OK and finishes.
 */
package com.alibaba.taurus.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.taurus.uikit.widget.bean.AreaItem
import com.alibaba.taurus.uikit.widget.fragment.CountryRegionFragment
import taurus.AppResources3
import taurus.Refresher

class CountryRegionSelectActivity : BaseActionBarActivity<Refresher>() {

    override fun getLayoutId(): Int = AppResources3.layout.activity_country_region_select

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(AppResources3.string.account_country_region)
        // Looks up a fragment already registered under the same tag and only builds a new one when
        // none is found, so the same instance is reused across recreation.
        var fragment: CountryRegionFragment? =
            supportFragmentManager.findFragmentByTag("CountryRegionFragment")
                as CountryRegionFragment?
        if (fragment == null) {
            fragment = CountryRegionFragment()
        }
        // The listener is attached on every onCreate, so a reused fragment also reports to the
        // current activity instance.
        fragment.setListener(
            object : CountryRegionFragment.OnAreaSelectedListener {
                override fun onAreaSelected(item: AreaItem) {
                    val intent = Intent()
                    intent.putExtra("areaItem", item)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        )
        // The filter is optional: without the extra the cast yields null and the fragment keeps
        // its own default filtering.
        val filter = intent.getSerializableExtra(KEY_FILTER)
            as CountryRegionFragment.AreaCodeFilter?
        if (filter != null) {
            fragment.setFilter(filter)
        }

        // replace uses the same tag as the lookup above, which keeps the findFragmentByTag reuse
        // working.
        supportFragmentManager
            .beginTransaction()
            .replace(AppResources3.id.root, fragment, "CountryRegionFragment")
            .commit()
    }

    companion object {

        /**
         * Callers should expect results for this activity under this request code in
         * onActivityResult.
         */
        private const val REQUEST_CODE = 1001

        private const val KEY_FILTER = "FILTER"

        fun start(activity: Activity) {
            startWithFilter(activity, null)
        }

        /**
         * With a null filter no KEY_FILTER extra is written, which is the same as calling start.
         */
        fun startWithFilter(activity: Activity, filter: CountryRegionFragment.AreaCodeFilter?) {
            val intent = Intent(activity, CountryRegionSelectActivity::class.java)
            if (filter != null) {
                intent.putExtra(KEY_FILTER, filter)
            }
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
