/*
 * Shows the member picker, a MemberGlobalFragment, inside a bottom sheet with a header row for the
 * title and the menu actions. onCreateView builds the fragment before the header, because the
 * title comes from the fragment's arguments. onStart sizes the sheet to the screen minus the
 * status bar and expands it. It fills the header strip once from the fragment's menu, then
 * re-prepares that menu. On destroy it sends a local broadcast with the seed id and activity
 * identifier from its arguments.
 */
package com.alibaba.android.dingtalkim.chat.member.fragment

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.R
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import taurus.ActivityUtils
import taurus.AppContext2
import taurus.DismissCallback
import taurus.FragmentSwitcher
import taurus.ResourceIds
import taurus.ResourceUtils

/**
 * 群成员底部弹窗
 */
class MemberBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private lateinit var behavior: BottomSheetBehavior<FrameLayout>
    private var header: View? = null
    private var optionMenu: LinearLayout? = null
    private lateinit var memberFragment: MemberGlobalFragment

    // @定界面 ID
    private var seedId: Long = 0

    private var activityIdentify: String? = null

    // 关闭整个弹窗
    private val dismissCallback = object : DismissCallback {
        override fun onDismiss() {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(context!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(ResourceIds.layout.im_activity_chat_member_v2, container, false)
        initFragment()
        setupHeader(view, dialog)
        // 监听返回键
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
                // handleBackKey returns false, so the dialog still gets the back key after the
                // guide is closed.
                return@setOnKeyListener handleBackKey()
            }
            return@setOnKeyListener false
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getLong gives 0 when the key is absent. This value is only sent out in onDestroy.
        seedId = arguments!!.getLong("intent_key_at_seed")
        activityIdentify = arguments!!.getString("activity_identify")
    }

    private fun initFragment() {
        memberFragment = MemberGlobalFragment().apply {
            // The nested fragment gets this dialog's own arguments, which setupHeader later reads
            // the title from.
            arguments = this@MemberBottomSheetDialogFragment.arguments
            setDismissCallback(dismissCallback)
        }
        // childFragmentManager ties the nested fragment to this dialog rather than to the host
        // activity.
        val fragmentSwitcher = FragmentSwitcher(activity, ResourceIds.id.global_member_fragment_container, childFragmentManager)
        fragmentSwitcher.addFragment(MemberGlobalFragment::class.java.name, memberFragment)
    }

    private fun setupHeader(view: View, dialog: Dialog?) {
        val rootView = view.findViewById<LinearLayout>(ResourceIds.id.root_view)
        header = LayoutInflater.from(context).inflate(ResourceIds.layout.at_members_dialog_header, rootView, false)
        header?.setOnClickListener {
            dismiss()
        }
        // Index 0 puts the header above the fragment container in the same layout.
        rootView?.addView(header, 0)
        val title = memberFragment.arguments?.getString("key_pick_member_title")
        header?.findViewById<TextView>(ResourceIds.id.at_member_dialog_title)?.let {
            // A missing or empty title falls back to conversation_title_at.
            it.text = if (TextUtils.isEmpty(title)) {
                getString(ResourceIds.string.conversation_title_at)
            } else {
                title
            }
        }
        optionMenu = header?.findViewById<LinearLayout>(ResourceIds.id.option_menu)

    }


    // 底部弹窗滑动手势
    private fun setupBottomSheetCallback() {
        behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Once the sheet is swiped fully hidden, the dialog itself is dismissed.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }
        })
    }

    private fun populateMenu() {
        // The fragment fills a standalone menu, and only items with an action view are moved into
        // the header strip.
        menu = CustomNavigationMenu(context)
        memberFragment.createOptionsMenu(menu!!)
        menu?.let {
            for (i: Int in 0 until it.size()) {
                val item = it.getItem(i)
                if (item.actionView != null) {
                    optionMenu?.addView(item.actionView)
                }
            }
        }
    }

    /**
     * Stays null until populateMenu runs from onStart.
     */
    private var menu: Menu? = null

    private fun bindMenu() {
        memberFragment.prepareOptionsMenu(menu)
    }

    fun handleBackKey(): Boolean {
        memberFragment.dismissCooperativeGuide()
        return false
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // If the dialog is not a BottomSheetDialog, the sheet setup and the menu setup are both
        // skipped.
        if (dialog !is BottomSheetDialog) {
            return
        }
        // The transparent window lets the sheet's own drawable, set below, be the visible
        // background.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val bottomSheet = dialog.delegate?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        bottomSheet?.let {
            bottomSheet.layoutParams?.let {
                // For example, a 1920 px screen with a 72 px status bar gives a 1848 px sheet.
                it.height = getSheetHeight()
            }
            ViewCompat.setBackground(bottomSheet, ResourceUtils.getDrawable(ResourceIds.drawable.bg_unread_msg_bottom_fragment))
            behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            setupBottomSheetCallback()
        }

        optionMenu?.let {
            // onStart can run more than once, so the strip is filled only while it is empty, which
            // avoids duplicate action views.
            if (it.childCount <= 0) {
                populateMenu()
            }
        }
        bindMenu()
    }

    private fun getSheetHeight(): Int {
        var mBottomSheetHeight = ActivityUtils.getScreenHeight(context)
        mBottomSheetHeight -= ActivityUtils.getStatusBarHeight(activity)
        return mBottomSheetHeight
    }

    override fun onDestroy() {
        val intent = Intent("action_at_page_dismiss")
        intent.putExtra("intent_key_at_seed", seedId)
        intent.putExtra("activity_identify", activityIdentify)
        // The local broadcast reaches receivers in this process only. A receiver can match the
        // seed id and identifier against its own.
        LocalBroadcastManager.getInstance(AppContext2.getInstance().application).sendBroadcast(intent)
        super.onDestroy()
    }
}
