/*
 * Adds a statistics button to the picture viewer for messages tagged as watermark clock-ins, with
 * a guide bubble shown once. bindContext decides visibility from the message's tag and a stored
 * preference. A click resolves the conversation id and corp id and opens the statistics mini-app
 * page with them in an encoded query.
 */
package taurus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.photoui.plugin.AbstractPicViewPlugin;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.oabase.OAInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.net.URLEncoder;

public class WatermarkStatisticsPlugin extends AbstractPicViewPlugin {

    /**
     * Set by createView. Until then they are null and the helpers called from bindContext return
     * early.
     */
    private View view;
    private IconFontTextView statisticsIcon;
    private TextView guideTextView;
    private PluginContext pluginContext;

    @Override
    public View createView(Context context) {
        // Without a context, the earlier view is returned, which may be null.
        if (context == null) {
            return view;
        }

        // Uses the same layout as the classroom button. The guide text and the icon are separate
        // children of it.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_pic_view_button_plugin, null);
        guideTextView = (TextView) view.findViewById(R.id.button_guide_tv);
        guideTextView.setText(R.string.dt_watermark_camera_statistic_tips);
        guideTextView.setVisibility(View.GONE);
        guideTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });

        statisticsIcon = (IconFontTextView) view.findViewById(R.id.button_if);
        statisticsIcon.setText(R.string.icon_total_icon);
        // Hidden until updateVisibility finds the clock-in tag.
        view.setVisibility(View.GONE);
        this.view = view;
        return view;
    }

    @Override
    public void bindContext(PluginContext pluginContext) {
        this.pluginContext = pluginContext;
        // Must run after the context is stored, because visibility reads the message from it.
        updateVisibility();
        bindStatisticsClick();
    }

    private void hideGuide() {
        if (guideTextView != null) {
            guideTextView.setVisibility(View.GONE);
        }
    }

    private void bindStatisticsClick() {
        if (statisticsIcon == null) {
            return;
        }
        statisticsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTracker.getInstance().ctrlClicked("watermark_clock_in_preview_statistics");

                // The guide is hidden on every click, even when no page can be opened.
                hideGuide();

                if (pluginContext == null) {
                    return;
                }

                // The conversation id comes from the context's conversation first and falls back
                // to the message's conversation. With neither, the click stops here.
                String cid = null;
                if (pluginContext.conversation != null) {
                    cid = pluginContext.conversation.conversationId();
                }

                if (TextUtils.isEmpty(cid) && pluginContext.message != null && pluginContext.message.conversation() != null) {
                    cid = pluginContext.message.conversation().conversationId();
                }

                if (TextUtils.isEmpty(cid)) {
                    return;
                }

                WebNavUtils.UrlBuilder builder = WebNavUtils.newUrlBuilder(
                        "dingtalk://dingtalkclient/action/open_mini_app?miniAppId=YOUR_MINI_APP_ID&containerType=miniapp",
                        "pages/stat/index");
                // Example: cid c1 and corp id k give "cid=c1&corpId=k". URLEncoder encodes the
                // whole string, turning = into %3D and & into %26, and the result is passed as the
                // single query parameter.
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                sb.append("cid").append("=").append(cid).append("&")
                        .append("corpId").append("=").append(getCorpId());
                String query = URLEncoder.encode(sb.toString());

                builder.appendParam("query", query);
                WebViewInterface.getInterfaceImpl().nav2WebView(v.getContext(), builder.build(), null);
            }
        });
    }

    private String getCorpId() {
        if (pluginContext == null) {
            return null;
        }

        // Uses the same conversation fallback as the click handler. A null conversation is passed
        // on unchanged.
        Conversation conversation = pluginContext.conversation;
        if (conversation == null && pluginContext.message != null) {
            conversation = pluginContext.message.conversation();
        }

        long oid = IMInterface.getInterfaceImpl().getConversationOrgId(conversation);
        return OAInterface.getInterfaceImpl().getCorpIdByOid(oid);
    }

    private void updateVisibility() {
        if (view == null) {
            return;
        }
        // Shown only when the message extension watermarkClockInTag equals "1". A null context or
        // message hides the button.
        boolean show = pluginContext != null && hasClockInTag(pluginContext.message);
        if (show) {
            view.setVisibility(View.VISIBLE);
            if (guideTextView != null) {
                // The preference defaults to true and is set to false the first time the guide is
                // shown. Example: the first bind shows the guide and stores false; later binds
                // read false and keep it hidden.
                boolean showGuide = isNotClicked();
                if (showGuide) {
                    // 只显示一次guide
                    PreferenceStore.putBoolean("pref_key_watermark_clock_in_statistics_not_clicked", false);
                }
                guideTextView.setVisibility(showGuide ? View.VISIBLE : View.GONE);
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private boolean hasClockInTag(Message message) {
        if (message == null) {
            return false;
        }
        return "1".equals(message.extension("watermarkClockInTag"));
    }

    private boolean isNotClicked() {
        return PreferenceStore.getBoolean("pref_key_watermark_clock_in_statistics_not_clicked", true);
    }
}
