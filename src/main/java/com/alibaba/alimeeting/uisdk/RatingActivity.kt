/*
 * Web view screen for meeting rating; its launcher puts the rating URL and a localized title into
 * an explicit intent for this activity as the "loadUrl" and "title" extras.
 */
package com.alibaba.alimeeting.uisdk

import android.content.Context
import android.content.Intent
import com.alibaba.alimeeting.uisdk.others.WebViewActivity
import taurus.R

class RatingActivity : WebViewActivity() {


    companion object RatingLauncher {

        fun openRating(context: Context, ratingUrl: String) {
            val intent = Intent(context, RatingActivity::class.java).apply {
                putExtra("loadUrl", ratingUrl)
                putExtra("title", context.getString(R.string.meeting_rating_title))
            }
            context.startActivity(intent)
        }
    }

}
