/*
 * Edits one profile field as a single text entry and saves it to the server. onCreate reads the
 * field bean from the intent and parses its itemsExt JSON for the input type, max length, rule
 * text and property codes. It then fills the input with the current value. The header's right item
 * and the keyboard's done action both call save, which trims and checks the text, then sends it
 * through UserProfileRepository under the first property code. On success save updates the bean
 * and posts a ProfileRefreshMessage. For employee_name it also updates the cached current user's
 * name, then the page closes.
 */
package com.alibaba.taurus.user.kit.profile

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.dinggov.ui.BaseActionBarActivity
import com.alibaba.dinggov.ui.widget.VarietyEditText
import com.alibaba.dinggov.ui.widget.header.HeaderWidget
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.taurus.user.interfaze.bean.ProfileRefreshMessage
import com.alibaba.taurus.user.interfaze.bean.ProfileUserData
import com.alibaba.taurus.user.interfaze.bean.UserBean
import com.alibaba.taurus.user.interfaze.model.User
import taurus.ActivityHost
import taurus.ApiError
import taurus.JsonUtils
import taurus.KeyboardUtil
import taurus.R
import taurus.Refresher
import taurus.SessionManager
import taurus.SignCallback
import taurus.StaffQuery
import taurus.TaurusLog
import taurus.TaurusLogger
import taurus.TaurusSdk
import taurus.UserProfileRepository
import taurus.UserRepository

public class ProfileEditTextActivity : BaseActionBarActivity<Refresher>(),
    HeaderWidget.ItemClickListener, ActivityHost {

    /**
     * Page title from the intent, kept so it can be set again when a custom back view replaces the
     * default one.
     */
    private var title: String? = null
    /**
     * Field being edited; on a successful save its itemValue is overwritten and the bean is sent
     * out in the refresh message.
     */
    private var itemInfo: ProfileUserData.ItemInfoBean? = null
    /**
     * Value shown when the page opens; save reads the input box, so this only supplies the initial
     * text and cursor position.
     */
    private var itemValue: String? = null
    /**
     * Parsed itemsExt settings, read for type, maxLength, ruleDescription, enableEmpty,
     * organizationCode and propertyCodes; null when itemsExt does not parse.
     */
    private var itemExt: JSONObject? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_profile_edit_text
    }

    /**
     * Log tag, also used by the error and success logs in the save callbacks.
     */
    val tag = "ProfileEditItemActivity"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title ")
        setTitle(title)
        var bakTxt: String? = intent.getStringExtra("back_txt")
        // A non-empty back_txt puts a labelled back view in place of the default one, and the
        // title is set again with View.GONE as its second argument.
        if (!TextUtils.isEmpty(bakTxt)) {
            val backView: View = LayoutInflater.from(this).inflate(R.layout.view_action_bar_left, null)
            (backView.findViewById<View>(R.id.tv_back) as TextView).setText(bakTxt)
            setLeftCustomView(backView)
            setTitle(title, View.GONE)
        }
        setRightText(getResources().getString(R.string.done))
        setHeaderMenuClickListener(this)
        // Without the field bean there is nothing to edit, so the page closes before any view
        // setup.
        itemInfo = intent.getSerializableExtra("itemModel ") as ProfileUserData.ItemInfoBean?
        itemInfo ?: run {
            finish()
            TaurusLog.logError("ProfileOrgInfoActivity", "userBean is null")
            return
        }
        itemValue = itemInfo?.itemValue
        itemExt = JsonUtils.parseObject(itemInfo?.itemsExt)
        val type: String? = itemExt?.getString("type")
        val etMsg: VarietyEditText = findViewById(R.id.tv_itemValue)
        // Only the ext types String and Number allow typing; any other or missing type gives
        // TYPE_NULL.
        when (type) {
            "String" -> etMsg.setInputType(InputType.TYPE_CLASS_TEXT)
            "Number" -> etMsg.setInputType(InputType.TYPE_CLASS_NUMBER)
            else -> etMsg.setInputType(InputType.TYPE_NULL)
        }
        // An ext maxLength replaces the default 999; a missing key yields null and keeps 999.
        maxLength = itemExt?.getInteger("maxLength") ?: maxLength
        findViewById<VarietyEditText>(R.id.tv_itemValue).setText(itemValue)
        if (!TextUtils.isEmpty(itemValue)) {
            // Both branches put the cursor at the end of the text: with maxLength 2 and "abcd"
            // selectionIndex is 2 but the second check gives 4, and with maxLength 999 and "abc"
            // both give 3.
            itemValue?.let { value ->
                val selectionIndex: Int = if (maxLength in 1 until value.length)
                    maxLength
                else
                    value.length
                val selectionIndexFinal =
                    if (value.length > maxLength && maxLength > 0)
                        value.length
                    else
                        selectionIndex
                findViewById<VarietyEditText>(R.id.tv_itemValue).setSelection(selectionIndexFinal)
            }
        }
        // The keyboard opens at once, so the user can type without tapping the box first.
        KeyboardUtil.focusAndShowKeyboard(this, findViewById<VarietyEditText>(R.id.tv_itemValue))
        // The done key saves just as the header's right item does; other editor actions return
        // false and are not handled here.
        findViewById<VarietyEditText>(R.id.tv_itemValue).setOnEditorActionListener(TextView.OnEditorActionListener { textView, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                save()
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })
        // The rule text appears only when ext holds a ruleDescription; otherwise tv_rule keeps its
        // layout visibility.
        val ruleDesc: String? = itemExt?.getString("ruleDescription")
        ruleDesc?.let {
            val ruleTv: TextView = findViewById(R.id.tv_rule)
            ruleTv.visibility = View.VISIBLE
            ruleTv.text = ruleDesc
        }
        // Only the first property code is checked, and govEmpPosPhoneNo gives the input the
        // office_phone type.
        val propertyCodes = JSON.parseArray(itemExt?.getString("propertyCodes"))
        if (propertyCodes?.getOrNull(0)?.toString().equals("govEmpPosPhoneNo")) {
            findViewById<VarietyEditText>(R.id.tv_itemValue).setType("office_phone")
        }
    }

    /**
     * Upper bound on the trimmed text length checked in save; a value of 0 rejects any non-empty
     * text.
     */
    private var maxLength = 999

    /**
     * Only the header's "right" item is handled; any other key returns false, leaving it unhandled
     * here.
     */
    override fun onItemClick(view: View?, itemKey: String?): Boolean {
        if ("right" == itemKey) {
            save()
            return true
        }
        return false
    }

    /**
     * Checks run in order and each failure returns early: empty text unless enableEmpty is set,
     * text over maxLength, then no usable property code, which returns with no message.
     */
    private fun save() {
        // trims characters up to and including ' ' from both ends
        fun String.trimPadding(): String {
            // st walks forward over padding, then end walks back; for " ab \n" st stops at 1 and
            // end at 2, giving "ab", while an all-blank string ends with st past end and returns
            // an empty string.
            var st = 0
            val chars: CharSequence = this
            var end: Int = chars.length - 1
            var trimStart = true

            while (st <= end) {
                val index = if (trimStart) st else end
                val padChar = chars[index] <= ' '

                if (trimStart) {
                    if (padChar) {
                        st++
                    } else {
                        trimStart = false
                    }
                } else {
                    if (padChar) {
                        end--
                    } else {
                        break
                    }
                }
            }
            return chars.subSequence(st, end + 1).toString()

        }

        val itemValue: String =
            findViewById<VarietyEditText>(R.id.tv_itemValue).text.toString().trimPadding()

        // enableEmpty must be exactly true in ext; a missing or false key means empty input is
        // refused with a toast.
        val enableEmpty: Boolean = itemExt?.getBoolean("enableEmpty") == true
        if (!enableEmpty && TextUtils.isEmpty(itemValue)) {
            ToastUtil.showToast(this, getString(R.string.edit_empty_tips))
            return
        }

        if (itemValue.length > maxLength) {
            ToastUtil.showToast(this, getString(R.string.edit_max_length_tips))
            return
        }
        // The repository takes a list of values; this field sends just the one trimmed string.
        val itemValues: MutableList<String?> = ArrayList()
        itemValues.add(itemValue)
        val organizationCode = itemExt?.getString("organizationCode")
        val propertyCodesStr: String? = itemExt?.getString("propertyCodes")
        var propertyCode = ""
        // A null, empty or unparsable propertyCodes string leaves propertyCode empty.
        try {
            val propertyCodes = JSON.parseArray(propertyCodesStr)
            if (propertyCodes?.isEmpty() == false) {
                propertyCode = propertyCodes[0].toString()
            }
        } catch (e: Exception) {
            // unparsable codes leave propertyCode empty
        }
        // Without a property code there is no field to update, so save stops here before the
        // loading bar is shown.
        if (TextUtils.isEmpty(propertyCode)) {
            return
        }
        val updateService: UserProfileRepository? =
            TaurusSdk.getService(UserProfileRepository::class.java)
        showLoading()
        // The loading bar is shown before this call and hidden again in both callbacks.
        updateService?.updatePropertyValue(
            organizationCode, propertyCode,
            itemValues,
            object : SignCallback<Boolean> {
                override fun onError(error: ApiError) {
                    hideLoading()
                    ToastUtil.showToast(this@ProfileEditTextActivity, error.errorMsg)
                    TaurusLog.logError(
                        this@ProfileEditTextActivity.tag,
                        error.getErrorMsg()
                    )
                }

                override fun onSuccess(success: Boolean) {
                    hideLoading()
                    // A false result only hides the loading bar, and the page stays open with the
                    // typed text.
                    if (success) {
                        // Inside apply the local trimmed itemValue wins over the bean's own
                        // property, so the bean receives the saved text.
                        itemInfo?.apply {
                            this.itemValue = itemValue
                        }
                        // ProfileOrgInfoActivity listens for this message and swaps the updated
                        // item into its list on its next resume.
                        TaurusSdk.postEvent(ProfileRefreshMessage(true, itemInfo))
                        ToastUtil.showToast(
                            this@ProfileEditTextActivity,
                            getString(R.string.save_success)
                        )
                        //同步更新当前组织人的姓名
                        if (propertyCode == "employee_name") {
                            // Queries by the signed-in user's id to read back the stored name.
                            val query: StaffQuery =
                                StaffQuery.StaffQueryBuilder().pageSize(4096)
                                    .addId(SessionManager.getInstance().getUserId())
                                    .build()
                            val userRepository: UserRepository? =
                                TaurusSdk.getService(UserRepository::class.java
                                )
                            if (userRepository != null) {
                                userRepository.queryUsersAsync(query, object : SignCallback<List<User>?> {
                                    override fun onError(error: ApiError) {
                                        TaurusLogger.error(
                                            "User",
                                            tag,
                                            error.errorMsg
                                        )
                                    }

                                    override fun onSuccess(findUsers: List<User>?) {
                                        // With no user returned, the cached user is left
                                        // unchanged.
                                        if (findUsers.isNullOrEmpty()) {
                                            return
                                        }
                                        val updateService: UserProfileRepository? =
                                            TaurusSdk.getService(UserProfileRepository::class.java)
                                        val userBean: UserBean? =
                                            updateService?.getCurrentUser()
                                        // The cached UserBean takes the first returned user's
                                        // name, creating the name label when it is missing, and is
                                        // then saved back through the repository.
                                        userBean?.apply {
                                            if (name == null) {
                                                name = UserBean.RichLabel()
                                            }
                                            name!!.value = findUsers[0].name

                                            updateService?.saveUserBean(this, true)
                                        }

                                        // Logged through TaurusLogger.error together with the name
                                        // that was written.
                                        TaurusLogger.error(
                                            "User",
                                            tag,
                                            "updateUserBean success -> " + findUsers[0].name
                                        )

                                    }
                                })
                            }
                        }
                        // The page closes right after a successful save, without waiting for the
                        // name query started above.
                        finish()
                    }
                }
            })
    }

    override fun showLoading() {
        // findViewById can return null here, so a layout without the progress view is simply
        // skipped.
        val view: ProgressBar? = findViewById<ProgressBar>(R.id.progress_loading_view)
        view?.let {
            view.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        val view: ProgressBar? = findViewById<ProgressBar>(R.id.progress_loading_view)
        view?.let {
            view.visibility = View.GONE
        }
    }

    override fun release() {
    }

    /** This page shows no form rows of its own, so there is nothing to redraw. */
    override fun refresh() {
    }

    override fun getExtras(): Bundle? {
        return null
    }

    /**
     * ActivityHost callers get this activity as both the context and the activity.
     */
    override fun getContext(): Context {
        return this
    }

    override fun getActivity(): Activity {
        return this
    }


}
