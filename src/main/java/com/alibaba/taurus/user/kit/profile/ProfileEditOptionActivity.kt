/*
 * Lets the user pick one or more values for a single profile property and save them. On create it
 * reads the item passed in the intent, parses its JSON extension for the current values and the
 * property code, then asks the profile repository for the full option list. When the list arrives,
 * options matching the current values are pre-checked, and a single-choice or multi-choice adapter
 * is bound according to the extension's type. Tapping the header's right item sends the checked
 * values to the repository. On success it rewrites the item's extension, posts a refresh event and
 * closes the page.
 */
package com.alibaba.taurus.user.kit.profile

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.widget.TaurusPageableRecyclerView
import com.alibaba.dinggov.ui.widget.header.HeaderWidget
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.user.interfaze.bean.OptionValues
import com.alibaba.taurus.user.interfaze.bean.ProfileRefreshMessage
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import com.alibaba.taurus.user.kit.profile.form.widgets.EditMultiOptionAdapter
import com.alibaba.taurus.user.kit.profile.form.widgets.EditSingleOptionAdapter
import taurus.ActivityHost
import taurus.ApiError
import taurus.JsonUtils
import taurus.R
import taurus.Refresher
import taurus.SignCallback
import taurus.TaurusLog
import taurus.TaurusSdk
import taurus.UserProfileRepository
import java.util.ArrayList
import java.util.HashMap

class ProfileEditOptionActivity : BaseActionBarActivity<Refresher>(), HeaderWidget.ItemClickListener, ActivityHost {
    val tag = "ProfileEditOptionActivity"

    /**
     * Item being edited. Its itemsExt string is rewritten after a successful save and sent out in
     * the refresh event.
     */
    private var itemBean: ProfileUserData.ItemInfoBean? = null

    private lateinit var singleOptionAdapter: EditSingleOptionAdapter
    private lateinit var multiOptionAdapter: EditMultiOptionAdapter

    /**
     * Upper limit on checked options for multi choice, kept as text and parsed with toInt on each
     * click; null means no limit is applied.
     */
    private var maxChoice: String? = null

    /**
     * Option list returned by the repository. The check flag on each entry is the selection state
     * read by the adapters, the click handlers and save.
     */
    private var options: MutableList<OptionValues> = ArrayList()
    /**
     * Values the property held when the page opened, used only to pre-check matching options.
     */
    private var initialValues: MutableList<OptionValues> = ArrayList()
    private var propertyCode: String? = null
    /**
     * Parsed extension of the item, supplying type, values, propertyCodes, maxChoice,
     * organizationCode and enableEmpty.
     */
    private var itemsExt: JSONObject? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_profile_edit_option
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val title = intent.getStringExtra("title ")
        setTitle(title)
        val backBtnText = intent.getStringExtra("back_txt")
        // A custom back view replaces the default only when back text is supplied.
        if (!TextUtils.isEmpty(backBtnText)) {
            val leftCustomView =
                LayoutInflater.from(this).inflate(R.layout.view_action_bar_left, null)
            val tvBack = leftCustomView.findViewById<View>(R.id.tv_back) as TextView
            tvBack.text = backBtnText
            setLeftCustomView(leftCustomView)
            setTitle(title, 8)
        }
        // This right header item acts as the save button; onItemClick maps its "right" key to
        // save.
        setRightText(resources.getString(R.string.done))
        setHeaderMenuClickListener(this)

        itemBean =
            intent.getSerializableExtra("itemModel ") as ProfileUserData.ItemInfoBean?
        if (itemBean == null) {
            finish()
            TaurusLog.logError("ProfileOrgInfoActivity", "userBean is null")
            return
        }
        itemsExt = JsonUtils.parseObject(itemBean?.itemsExt)
        val values = JsonUtils.parseList(
            itemsExt?.getString("values"),
            OptionValues::class.java
        )
        // A missing or unparsable values list leaves initialValues empty, so no option starts
        // checked.
        if (values != null) {
            initialValues.addAll(values)
        }
        // Only the first entry of the propertyCodes array is used, and it keys both the option
        // query and the update.
        propertyCode =
            JSON.parseArray(itemsExt?.getString("propertyCodes"))[0]?.toString()
        loadOptions()
    }

    private fun loadOptions() {
        showLoading()
        TaurusSdk.getService(UserProfileRepository::class.java)?.let {
            it.queryOptionsByPropertyCode(propertyCode, object : SignCallback<List<OptionValues>> {
                override fun onError(error: ApiError) {
                    hideLoading()
                    ToastUtil.showToast(this@ProfileEditOptionActivity, error.errorMsg)
                }

                override fun onSuccess(result: List<OptionValues>) {
                    // Each callback hides the indicator shown in loadOptions.
                    hideLoading()
                    // The list is cleared before filling, so a repeated load does not duplicate
                    // entries.
                    options.clear()
                    options.addAll(result)
                    setupOptionsFor(options)
                }
            })
        }
    }

    private fun setupOptionsFor(options: MutableList<OptionValues>) {
        // Options are matched to initial values by their value field. For example, initial [b]
        // against options [a, b, c] checks only b.
        for (one in options) {
            if (!initialValues.any { one.value == it.value }) continue
            one.check = true
        }
        // Any type other than these two binds no adapter, so nothing is listed.
        when (itemsExt?.getString("type")) {
            "SingleOption" -> {
                singleOptionAdapter = EditSingleOptionAdapter(this)
                val recyclerView =
                    findViewCached(R.id.recyclerView) as TaurusPageableRecyclerView
                recyclerView.setAdapter(singleOptionAdapter)
                singleOptionAdapter.setOptionClickListener(object :
                    EditSingleOptionAdapter.OptionClickListener {
                    // Single choice toggles the tapped option and clears all others. For example,
                    // with a checked, tapping b gives b checked and a unchecked; tapping b again
                    // leaves nothing checked.
                    override fun onOptionClick(values: OptionValues, position: Int) {
                        for (one in options) {
                            if (TextUtils.equals(one.value, values.value)) {
                                one.check = !values.check
                            } else {
                                one.check = false
                            }
                        }
                        singleOptionAdapter.notifyDataSetChanged()
                    }
                })
                singleOptionAdapter.setOptions(options)
            }
            "MultiOptions" -> {
                maxChoice = itemsExt?.getString("maxChoice")
                multiOptionAdapter = EditMultiOptionAdapter(this)
                val recyclerView =
                    findViewCached(R.id.recyclerView) as TaurusPageableRecyclerView
                recyclerView.setAdapter(multiOptionAdapter)
                multiOptionAdapter.setOptionClickListener(object :
                    EditMultiOptionAdapter.OptionClickListener {
                    override fun onOptionClick(values: OptionValues, position: Int) {
                        // The limit is enforced only when checking an option; unchecking is always
                        // allowed.
                        if (!values.check) {
                            var count = 0
                            options.forEach {
                                if (it.check) {
                                    count++
                                }
                            }
                            // For example, with maxChoice "3" and three options already checked,
                            // tapping a fourth shows the toast and leaves it unchecked.
                            if (maxChoice?.let { count >= it.toInt() } == true) {
                                ToastUtil.showToast(
                                    this@ProfileEditOptionActivity,
                                    String.format(
                                        getString(R.string.option_max_choice),
                                        maxChoice
                                    )
                                )
                                return
                            }
                        }
                        values.check = !values.check
                        multiOptionAdapter.notifyDataSetChanged()
                    }
                })
                multiOptionAdapter.setOptions(options)
            }
        }
    }

    override fun onItemClick(view: View?, itemKey: String?): Boolean {
        // Returning true marks the right item's click as handled; other keys are left to the
        // caller.
        if (itemKey == "right") {
            save()
            return true
        }
        return false
    }

    private fun save() {
        // Checked values are collected in the order of the option list.
        val checkedOptions: MutableList<String> = ArrayList()
        for (one in options) {
            if (one.check) {
                checkedOptions.add(one.value)
            }
        }

        val organizationCode = itemsExt?.getString("organizationCode")
        // An empty selection is rejected unless enableEmpty is explicitly true; a missing flag
        // counts as not allowed.
        if (itemsExt?.getBoolean("enableEmpty") != true && checkedOptions.size == 0) {
            ToastUtil.showToast(this, getString(R.string.edit_empty_tips))
            return
        }
        val userRepo = TaurusSdk.getService(UserProfileRepository::class.java)
        showLoading()
        // An allowed empty selection is sent as a list holding one empty string rather than as an
        // empty list.
        if (checkedOptions.size == 0) {
            checkedOptions.add("")
        }
        userRepo?.updatePropertyValue(
            organizationCode,
            propertyCode,
            checkedOptions,
            object : SignCallback<Boolean> {
                override fun onError(error: ApiError) {
                    hideLoading()
                    ToastUtil.showToast(this@ProfileEditOptionActivity, error.errorMsg)
                    TaurusLog.logError(tag, error.errorMsg)
                }

                override fun onSuccess(result: Boolean) {
                    hideLoading()
                    // When the result is false, loading is hidden but the page stays open with no
                    // message.
                    if (result) {
                        // values is replaced by the checked options themselves, not the
                        // empty-string placeholder, so reopening the item pre-checks what was
                        // saved.
                        itemsExt?.set(
                            "values",
                            com.alibaba.fastjson.JSON.toJSON(options.filter {
                                it.check
                            })
                        )
                        // The updated extension is written back as a string on the item, so
                        // listeners receive the new values.
                        itemBean?.itemsExt =
                            com.alibaba.fastjson.JSON.toJSON(itemsExt?.toJSONString())
                                .toString()
                        // The refresh event carries the updated item to whoever shows the profile.
                        TaurusSdk.postEvent(
                            ProfileRefreshMessage(
                                true,
                                itemBean
                            )
                        )
                        ToastUtil.showToast(this@ProfileEditOptionActivity, getString(R.string.save_success))
                        finish()
                    }
                }
            })
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun getContext(): Context {
        return this
    }

    override fun getExtras(): Bundle? {
        // No extras are offered to users of this host.
        return null
    }

    override fun showLoading() {
        (findViewCached(R.id.progress_loading_view) as ProgressBar?)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        (findViewCached(R.id.progress_loading_view) as ProgressBar?)?.visibility = View.GONE
    }

    /**
     * Created on first lookup; maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun release() {

    }

    /** This page shows no form rows of its own, so there is nothing to redraw. */
    override fun refresh() {
    }

    // Looks up a view by id once and caches the result
    fun findViewCached(id: Int): View? {
        // A lookup that finds no view stores null, which reads the same as absent, so findViewById
        // runs again on every later call for that id.
        if (viewCache == null) viewCache = HashMap<Int, View?>()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
