/*
 * Shows the member list as a bottom sheet whose body is a child MemberGlobalFragment and whose
 * header holds a title, a close button and option-menu views. The dialog's arguments are shared
 * with the child fragment, which also gets a callback that dismisses the dialog. initViews adds
 * the child before building the header, because the header reads the title from the child's
 * arguments. On each start, the child's options menu is created once into a CustomNavigationMenu,
 * its action views are moved into the header, and the child then prepares that menu. On destroy, a
 * local broadcast carries the seed and identifier read from the arguments.
 */
package com.alibaba.android.dingtalkim.chat.member.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.android.dingtalkim.views.IMBottomSheetDialogFragment
import taurus.AppContext2
import taurus.DismissCallback
import taurus.FragmentSwitcher
import taurus.R
import taurus.UserTracker

/**
 * Bottom sheet dialog that hosts the global member list.
 */
class MemberBottomSheetDialogFragmentV2 : IMBottomSheetDialogFragment() {
    private var headerView: View? = null
    private var optionMenuContainer: LinearLayout? = null
    private var menu: Menu? = null
    private var dingtalkActivity: DingtalkBaseActivity? = null
    private lateinit var globalFragment: MemberGlobalFragment
    private var atSeed: Long = 0
    private var activityIdentify: String? = null

    protected fun setActivity(activity: DingtalkBaseActivity) {
        dingtalkActivity = activity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments must be non-null here. The seed and identifier are kept so onDestroy can echo
        // them in its broadcast after the arguments are no longer read.
        atSeed = arguments!!.getLong("intent_key_at_seed")
        activityIdentify = arguments!!.getString("activity_identify")
    }

    private fun addGlobalFragment() {
        globalFragment = MemberGlobalFragment()
        // The child receives the same Bundle, so initHeader can later read the pick-member title
        // from it.
        globalFragment.arguments = arguments
        globalFragment.setDismissCallback(dismissListener)
        val switcher = FragmentSwitcher(activity, R.id.global_member_fragment_container, childFragmentManager)
        switcher.addFragment(MemberGlobalFragment::class.java.name, globalFragment)
    }

    private fun initHeader(view: View) {
        val rootView = view.findViewById<LinearLayout>(R.id.root_view)
        // attachToRoot is false and the header is inserted at index 0, so it sits above the member
        // list inside the root layout.
        headerView = LayoutInflater.from(context).inflate(R.layout.at_members_dialog_header, rootView, false)
        headerView?.setOnClickListener { dismiss() }
        rootView?.addView(headerView, 0)

        val title = globalFragment.arguments?.getString("key_pick_member_title")
        headerView?.let {
            val tvTitle = it.findViewById<TextView>(R.id.at_member_dialog_title)
            // A null or empty title falls back to the default at-member title string.
            tvTitle?.text = if (TextUtils.isEmpty(title)) getString(R.string.conversation_title_at) else title
        }
        optionMenuContainer = headerView?.findViewById<LinearLayout>(R.id.option_menu)
        headerView?.let {
            val ivClose = it.findViewById<IconFontTextView>(R.id.tv_close)
            ivClose?.setOnClickListener {
                dismiss()
                UserTracker.getInstance().ctrlClicked("Button-chat_member_close_clicked")
            }
        }
    }

    private fun initOptionMenu() {
        menu = CustomNavigationMenu(context)
        // The child fills this menu as it would fill an activity menu, and only the items that
        // carry an action view get shown in the header.
        globalFragment.createOptionsMenu(menu!!)
        val count = menu!!.size()
        // With zero items the range 0..-1 is empty, so nothing is added.
        for (i in 0..count - 1) {
            val menuItem = menu!!.getItem(i)
            val view = menuItem.actionView

            if (view != null) {
                optionMenuContainer?.addView(view)
            }
        }
    }

    private fun attachOptionMenu() {
        globalFragment.prepareOptionsMenu(menu)
    }

    override fun onBackPressed(): Boolean {
        // Closes the cooperative guide before back handling. Returning false leaves the event
        // unconsumed by this dialog.
        globalFragment.dismissCooperativeGuide()
        return false
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        UserTracker.getInstance().ctrlClicked("Button-chat_member_cancel_clicked")
    }


    override fun onStart() {
        super.onStart()
        // The container is filled only while it has no children, so restarting the dialog does not
        // add the same action views twice. If the header had no option_menu container, the menu is
        // never created.
        if (optionMenuContainer != null && optionMenuContainer!!.childCount <= 0) {
            initOptionMenu()
        }
        // This runs on every start, so the child can refresh item state each time the dialog
        // becomes visible.
        attachOptionMenu()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_chat_member
    }

    override fun initViews(rootView: View) {
        addGlobalFragment()
        initHeader(rootView)
    }

    /**
     * Initialised at construction, so it already exists when addGlobalFragment passes it to the
     * child.
     */
    private val dismissListener = object : DismissCallback {
        override fun onDismiss() {
            dismiss()
        }
    }

    companion object {

        fun newInstance(activity: DingtalkBaseActivity, bundle: Bundle?): MemberBottomSheetDialogFragmentV2 {
            val fragment = MemberBottomSheetDialogFragmentV2()
            fragment.arguments = bundle
            fragment.setActivity(activity)
            fragment.isCancelable = true
            return fragment
        }
    }

    override fun onDestroy() {
        // Listeners match the dismissal to their own page by the seed and activity identifier from
        // the arguments. Both are null or zero if onViewCreated never ran.
        val data = Intent("action_at_page_dismiss")
        data.putExtra("intent_key_at_seed", atSeed)
        data.putExtra("activity_identify", activityIdentify)
        LocalBroadcastManager.getInstance(AppContext2.getInstance().application).sendBroadcast(data)
        super.onDestroy()
    }
}
