/*
 * Fills the H5 login page's views from the first enabled login_h5 plugin, falling back for the
 * icon and each text to resources named by the router meta's keys. The privacy agreement block
 * shows only when the dialog-style setting is on and privacy text exists. The more-login-types
 * link shows only when several login types are available. bind must run before
 * setNextClickListener, because that method reads the rootView stored by bind.
 */
package taurus

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.taurus.account.kit.login.model.BaseH5RouterMeta
import com.alibaba.taurus.account.kit.login.model.LoginType

class LoginPageBinder {
    private val registry = LoginConfigRegistry()
    private lateinit var rootView: View
    private var appContext: Context? = null

    fun bind(context: Context, rootView: View, meta: BaseH5RouterMeta?) {
        this.rootView = rootView
        this.appContext = context
        val plugins: List<ActionWithState?> = registry.h5Plugins ?: emptyList()
        // A null entry in the list would throw here; with no enabled plugin, plugin is null and
        // every field below uses its meta fallback.
        val plugin = plugins.firstOrNull { it!!.isEnabled() }

        val iconView = rootView.findViewById<View>(R.id.iv_icon) as ImageView
        // actionState is a getter, and H5LoginJsonPlugin builds a new state on every read, so each
        // access below repeats that work.
        val iconDrawable = plugin?.actionState?.icon
        if (iconDrawable != null) {
            iconView.setImageDrawable(plugin!!.actionState?.icon)
        } else {
            iconView.setImageDrawable(
                ResourceUtils2.getDrawableByName(context, meta?.loginIconKey)
            )
        }
        val titleView = rootView.findViewById<View>(R.id.tv_title) as TextView
        val title = plugin?.actionState?.title
        // An empty plugin title, which H5LoginJsonPlugin gives for a missing payload, counts as
        // unset and falls back to the welcome title resource.
        if (!TextUtils.isEmpty(title)) {
            titleView.text = plugin?.actionState?.title
        } else {
            titleView.text = ResourceUtils2.getStringByName(context, meta?.welcomeTitleKey)
        }

        val contentView = rootView.findViewById<View>(R.id.tv_content) as TextView
        val content = plugin?.actionState?.subtitle
        if (!TextUtils.isEmpty(content)) {
            contentView.text = plugin?.actionState?.subtitle
        } else {
            contentView.text = ResourceUtils2.getStringByName(context, meta?.welcomeContentKey)
        }

        val btnNextView = rootView.findViewById<View>(R.id.btn_next) as TextView
        val loginBtnText = ResourceUtils2.getStringByName(context, meta?.loginTextKey)
        val tip = plugin?.actionState?.tip
        // If neither the plugin tip nor the named resource is non-empty, the button keeps the text
        // from its layout.
        if (!TextUtils.isEmpty(tip)) {
            btnNextView.text = plugin?.actionState?.tip
        } else if (!TextUtils.isEmpty(loginBtnText)) {
            btnNextView.text = loginBtnText
        }

        val protocol = rootView.findViewById<View>(R.id.tv_protocol) as TextView
        val protocolLayout = rootView.findViewById<LinearLayout>(R.id.ly_protocol)!!
        val privacyAgreementSource = ScreenUtils2.readPrivacyText(
            TaurusManager.getApplication()
        )
        // Example: with the setting true and privacy text present, the block shows the agreement
        // prefix followed by the HTML text rendered as spans; if either is missing, the whole
        // layout is GONE.
        if (SettingUtil.getBoolean(
                R.string.show_dialog_privacy_agreement_style,
                false
            )
            && !TextUtils.isEmpty(privacyAgreementSource)
        ) {
            protocolLayout.visibility = View.VISIBLE
            val privacyAgreement = TaurusManager.getApplication()
                .getResources()
                .getString(R.string.account_login_privacy_agreement)
            val privacySpanBuilder = SpannableStringBuilder(privacyAgreement)

            val privacyText = Html.fromHtml(privacyAgreementSource)
            privacySpanBuilder.append(privacyText)
            protocol.text = privacySpanBuilder
            LinkTextHelper.applyLinkColor(
                protocol,
                TaurusManager.getApplication()
                    .getResources()
                    .getColor(R.color.color_black_100)
            )
        } else {
            protocolLayout.visibility = View.GONE
        }
        val moreView = rootView.findViewById<View>(R.id.tv_more) as TextView
        moreView.setOnClickListener(MoreClickListener(context))

        // The click listener is attached even when the link is hidden.
        if (!LoginMethodSheet.hasMultipleLoginTypes()) {
            // 没有更多登录方式，隐藏
            moreView.visibility = View.GONE
        } else {
            moreView.visibility = View.VISIBLE
        }
    }

    fun setNextClickListener(listener: View.OnClickListener) {
        rootView.findViewById<View>(R.id.btn_next)!!.setOnClickListener(listener)
    }

    private class MoreClickListener(private val context: Context) : View.OnClickListener {
        override fun onClick(v: View) {
            // The context given to bind must be a FragmentActivity, or this cast throws on click.
            LoginMethodSheet.showLoginTypeSheet(context as FragmentActivity, LoginType.H5)
        }
    }
}
