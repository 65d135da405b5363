/*
 * A CommonSettingItem that puts its title in a job-specific layout and shows an icon marking the
 * main job. isMainJob toggles that icon's visibility.
 */
package com.alibaba.taurus.user.kit.widget.setting

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.taurus.uikit.widget.settingitem.CommonSettingItem

import taurus.ResourceIds9

class JobTtitleItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
        defStyleRes: Int = 0) : CommonSettingItem(context, attrs, defStyle, defStyleRes) {
    private lateinit var mainJobIndicator: IconFontImageView


    /**
     * Only true shows the indicator. False and null both hide it with GONE.
     */
    var isMainJob: Boolean? = false
        set(value) {
            field = value
            if (value == true) {
                mainJobIndicator.visibility = View.VISIBLE
            } else {
                mainJobIndicator.visibility = View.GONE
            }
        }
    /**
     * Runs after the superclass constructor, and it must assign mainJobIndicator before isMainJob
     * is set, or the lateinit access throws.
     */
    init {
        initMainJobFlag()
    }

    override fun initViewStubParams() {
        super.initViewStubParams()
        // The superclass setup runs first, then the title stub's layout is swapped for one that
        // holds main_job_flag.
        mTitleViewStub.setLayoutResource(ResourceIds9.layout.job_title_setting_item_title)
    }


    private fun initMainJobFlag() {

            mainJobIndicator = findViewById<View>(ResourceIds9.id.main_job_flag) as IconFontImageView

    }


}
