package com.alibaba.android.dingtalkim.i18n.mutualtranslate.page

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.alibaba.wukong.im.Message
import taurus.ResourceIds

/**
 * A bottom sheet about one message of a mutually translated group: the page's layout with its
 * title in tv_title. The message is set before the sheet is shown; without it the page's content
 * stays hidden.
 */
abstract class AbstractMutualTranslateLandingFragment : BottomSheetDialogFragment() {

    lateinit var message: Message

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setContentView(createView(dialog.context, dialog))
        initListeners()
        if (::message.isInitialized) {
            showContent()
        } else {
            hideContent()
        }
        return dialog
    }

    /** Inflates the page's layout and sets its title. */
    open fun createView(context: Context, dialog: Dialog): View {
        val rootView = LayoutInflater.from(context).inflate(getLayoutId(), null, false)
        rootView.findViewById<TextView>(ResourceIds.IdRes.tv_title)?.text = getTitle()
        return rootView
    }

    abstract fun getLayoutId(): Int

    abstract fun getTitle(): String

    /** Hooks up the page's views; runs once the view exists. */
    open fun initListeners() {
    }

    /** Shows the page's content for the message. */
    open fun showContent() {
    }

    /** Hides the page's content while there is no message. */
    open fun hideContent() {
    }
}
