/*
 * Shows an app's about page: onCreate reads appId and title from the intent, finds the views, then
 * fetches app info over the network. On success the logo, name and description are bound from the
 * result; on error the failure is logged and a fallback shows the placeholder logo with the intent
 * title. A successful call with a null result changes no view.
 */
package com.alibaba.taurus.web.core.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.taurus.web.core.utils.TinyAboutMenuBeen
import com.taobao.uikit.extend.feature.view.TUrlImageView
import taurus.ApiError
import taurus.AppInfoRequester
import taurus.MediaUrlResolver2
import taurus.Refresher
import taurus.SimpleNetworkCallback
import taurus.TaurusLogger
import taurus.TaurusManager
import taurus.ResourceIds11 as R

class TinyAboutMenuActivity : BaseActionBarActivity<Refresher>() {
    private lateinit var logoView: TUrlImageView
    private lateinit var nameView: TextView
    private lateinit var descriptionView: TextView
    private var appId: String = ""
    /**
     * Used only by the fallback, as the name shown when the fetch fails.
     */
    private var appTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.web_user_about_tiny_pop_menu)
        this.intent?.getStringExtra("appId")?.let { appId = it }
        this.intent?.getStringExtra("title")?.let { appTitle = it }

        // These non-null assertions throw at once if the layout lacks any of the three ids.
        logoView = findViewById(R.id.web_app_logo)!!
        nameView = findViewById(R.id.web_app_name)!!
        descriptionView = findViewById(R.id.web_app_description)!!

        loadAboutInfo()
    }

    private fun loadAboutInfo() {
        // A new requester is made per load; the callback updates the views when the fetch
        // completes.
        AppInfoRequester().fetchAppInfo(appId, object : SimpleNetworkCallback<TinyAboutMenuBeen>() {
            override fun onSuccess(any: TinyAboutMenuBeen?) = showBeen(any)
            override fun onError(error: ApiError) {
                TaurusLogger.error("taurusWeb", "TinyAboutMenuActivity", error.errorMsg)
                showFallbackInfo()
            }

            private fun showBeen(been: TinyAboutMenuBeen?) {
                // A null result skips binding, so the views keep whatever the layout shows.
                been?.let(::bindInfo)
            }
        })
    }

    private fun bindInfo(been: TinyAboutMenuBeen) {

        // A logo is loaded only when logoMediaId is non-empty and recognized as a media id;
        // otherwise the view is still made visible but no image url is set here.
        if (!TextUtils.isEmpty(been.logoMediaId)){
            if(MediaUrlResolver2.isMediaId(been.logoMediaId)){
                // Placeholder and error images are set before the url, so both loading and failure
                // show the empty drawable.
                logoView.setPlaceHoldImageResId(R.drawable.web_tiny_about_menu_empty)
                logoView.setErrorImageResId(R.drawable.web_tiny_about_menu_empty)
                logoView.setImageUrl(MediaUrlResolver2.resolve(been.logoMediaId))
            }
        }

        logoView.visibility = View.VISIBLE
        nameView.text = been.showName
        descriptionView.text = been.description

    }

    private fun showFallbackInfo() {
        logoView.visibility = View.VISIBLE
        // The drawable is loaded through the application context from TaurusManager, not this
        // activity.
        logoView.setImageDrawable(TaurusManager.getApplication().getDrawable(R.drawable.web_tiny_about_menu_empty))
        nameView.text = appTitle
    }

    override fun getLayoutId() = R.layout.activity_tiny_about_menu
}
