/*
 * Shows a cache scan-and-clean screen driven by the LiveData of CacheCleanViewModel. The state
 * observer sets which views show, the button text, and whether the spinner rotates for each phase.
 * The size, progress and result observers only write text when the current state is their own
 * phase, so values delivered in another phase are dropped. Every onResume starts a scan, and the
 * button starts a clean after a scan or closes the screen once cleaning is done.
 */
package com.alibaba.taurus.user.kit.activity

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.format.Formatter
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.taurus.user.kit.vm.CacheCleanViewModel
import taurus.Refresher
import taurus.ResourceIds9

class CacheClearActivity : BaseActionBarActivity<Refresher>() {
    private lateinit var vm: CacheCleanViewModel
    private lateinit var tvScan: TextView
    private lateinit var ivLoading: ImageView
    private lateinit var tvSize: TextView
    private lateinit var ivCleaned: View
    private lateinit var tvCleaned: View
    private lateinit var tvCleanedInfo: TextView
    private lateinit var btnClean: TextView
    private lateinit var rotate: RotateAnimation

    override fun getLayoutId(): Int {
        return ResourceIds9.layout.activity_cache_clear
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tvScan = findViewById<View>(ResourceIds9.id.tv_scan) as TextView
        ivLoading = findViewById<View>(ResourceIds9.id.iv_loading) as ImageView
        tvSize = findViewById<View>(ResourceIds9.id.tv_size) as TextView
        ivCleaned = findViewById<TextView>(ResourceIds9.id.iv_cleaned)!!
        tvCleaned = findViewById<View>(ResourceIds9.id.tv_cleaned) as TextView
        tvCleanedInfo = findViewById<View>(ResourceIds9.id.tv_cleaned_info) as TextView
        btnClean = findViewById<View>(ResourceIds9.id.btn_clean) as TextView
        // A pivot of 0.5f of the view's own size on both axes spins the icon about its centre, one
        // turn per 2000 ms, repeating until clearAnimation.
        rotate = RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotate.interpolator = LinearInterpolator()
        rotate.duration = 2000
        rotate.repeatCount = Animation.INFINITE

        title = getString(ResourceIds9.string.clear_away)
        // ViewModelProviders scopes the view model to this activity, so the view model and its
        // LiveData outlive configuration changes.
        vm = ViewModelProviders.of(this).get(CacheCleanViewModel::class.java)
        // state: -1 scanning, 2 scanned, 3 cleaning, 4 cleaned
        vm.state().observe(this, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                // A null state changes nothing on screen.
                if (t == null) {
                    return
                }

                when (t) {
                    -1 -> {
                        tvScan.visibility = View.VISIBLE
                        ivLoading.visibility = View.VISIBLE
                        tvSize.visibility = View.GONE
                        ivCleaned.visibility = View.GONE
                        tvCleaned.visibility = View.GONE
                        tvCleanedInfo.visibility = View.GONE

                        tvScan.text = getString(ResourceIds9.string.user_scanning)
                        // The button stays disabled while scanning; only the deletableSize
                        // observer turns it back on, and only in state 2.
                        btnClean.isEnabled = false
                        btnClean.text = getString(ResourceIds9.string.user_clear_cache)
                        ivLoading.startAnimation(rotate)
                    }

                    // isEnabled is not touched here, so whether the button works in this phase
                    // depends on the deletableSize observer.
                    2 -> {
                        ivLoading.clearAnimation()
                        tvScan.visibility = View.VISIBLE
                        ivLoading.visibility = View.GONE
                        tvSize.visibility = View.VISIBLE
                        ivCleaned.visibility = View.GONE
                        tvCleaned.visibility = View.GONE
                        tvCleanedInfo.visibility = View.GONE

                        tvScan.text = getString(ResourceIds9.string.user_deletable_cache)
                        btnClean.text = getString(ResourceIds9.string.user_clear_cache)
                    }

                    3 -> {
                        tvScan.visibility = View.VISIBLE
                        ivLoading.visibility = View.VISIBLE
                        tvSize.visibility = View.GONE
                        ivCleaned.visibility = View.GONE
                        tvCleaned.visibility = View.GONE
                        tvCleanedInfo.visibility = View.GONE

                        // Disabled so that a second clean cannot be started while one runs; the
                        // click handler also cleans only from state 2.
                        btnClean.isEnabled = false
                        btnClean.text = getString(ResourceIds9.string.user_cleaning)
                        ivLoading.startAnimation(rotate)
                    }

                    4 -> {
                        ivLoading.clearAnimation()
                        tvScan.visibility = View.GONE
                        ivLoading.visibility = View.GONE
                        tvSize.visibility = View.GONE
                        ivCleaned.visibility = View.VISIBLE
                        tvCleaned.visibility = View.VISIBLE
                        tvCleanedInfo.visibility = View.VISIBLE

                        // Enabled again so that the button, now labelled done, can finish the
                        // activity.
                        btnClean.isEnabled = true
                        btnClean.text = getString(ResourceIds9.string.done)
                    }
                }
            }
        })

        vm.deletableSize().observe(this, object : Observer<Long> {
            override fun onChanged(t: Long?) {
                if (t == null) {
                    return
                }
                // A size is shown only while state is 2. A size delivered earlier is ignored, and
                // it is not replayed when the state later turns 2, so tvSize keeps its old text.
                if (2 == vm.state().value) {
                    tvSize.text = Formatter.formatFileSize(this@CacheClearActivity, t)
                    // A size of zero bytes keeps the button disabled, for example t = 0 means
                    // there is nothing to clean.
                    btnClean.isEnabled = t > 0L
                }
            }
        })

        vm.cleanProgress().observe(this, object : Observer<Float> {
            override fun onChanged(t: Float?) {
                if (t == null) {
                    return
                }
                if (3 == vm.state().value) {
                    // Progress is treated as a fraction: 0.25f times 100 gives 25.0f, and
                    // Float.toString keeps the decimal, so the text reads "25.0%".
                    val result = (t * 100).toString() + "%"
                    tvScan.text = getString(ResourceIds9.string.user_cleaning_with_progress, result)
                }
            }
        })

        vm.cleanResult().observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                if (t == null) {
                    return
                }
                // The result string itself is never displayed; it only triggers the message, which
                // takes the cleaned amount from deletableSize, so deletableSize must hold a value
                // by now or the !! throws.
                if (4 == vm.state().value) {
                    val cleanedSizeStr = Formatter.formatFileSize(this@CacheClearActivity, vm.deletableSize().value!!.toLong())
                    tvCleanedInfo.text = getString(ResourceIds9.string.user_clear_cache_for_you, cleanedSizeStr)
                    val s = SpannableString(tvCleanedInfo.text)
                    val foregroundColorSpan = ForegroundColorSpan(
                            resources.getColor(ResourceIds9.color.taurusColorBlue)
                    )
                    // Finds the formatted size inside the localized message so that only that part
                    // is coloured. For example, if "12 MB" starts at index 5, the span covers 5 to
                    // 10.
                    val indexOf = tvCleanedInfo.text.indexOf(cleanedSizeStr)
                    s.setSpan(foregroundColorSpan, indexOf, indexOf + cleanedSizeStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    tvCleanedInfo.text = s
                }
            }
        })

        btnClean.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Taps before the first state arrives do nothing.
                if (vm.state().value == null) {
                    return
                }

                val i = vm.state().value!!
                // Only states 2 and 4 act; in states -1 and 3 the button is disabled anyway.
                if (i == 2) {
                    vm.clean(this@CacheClearActivity)
                } else if (i == 4) {
                    finish()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen starts a new scan.
        vm.scan(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the endlessly repeating rotation if the activity is destroyed during a scan or a
        // clean.
        ivLoading.clearAnimation()
    }
}
