/*
 * Settings-panel entry that opens conversation search. createView inflates the anchor layout once,
 * titles it and attaches a click handler that asks the Doraemon navigator for the search page,
 * rewriting the outgoing intent to carry the conversation id, the conversation itself, its type
 * and the menu seed timestamp. After navigation, a click on a conversation whose tag is 16 also
 * sends a tracking event.
 */
package taurus;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

@RegisterPlugin(value = "im_conversationSetting_menu_search_plugin", description = "群设置里面的搜索菜单插件", cacheType = PluginCacheType.NO_CACHE)
public class SearchMenuPlugin extends ChatPanelEntry {

    @Override
    public View createView() {
        // Returning the cached view keeps one click listener per plugin.
        if (this.contentView != null) {
            return this.contentView;
        }
        this.inflateContent(getLayoutRes());
        ((TextView) this.contentView.findViewById(R.id.menu_item_title)).setText(R.string.dt_conversation_setting_searh_title);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context.conversation == null || context.conversation == null) {
                    return;
                }
                // The navigator is looked up on every click rather than kept in a field.
                Navigator navigator = (Navigator)Doraemon.getArtifact("NAVIGATOR");
                navigator.from(context.activity).to("https://qr.chat.example/page/conversation_search.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // Fill parameters into the intent.
                        intent.putExtra("conversation_id", context.conversation.conversationId());
                        intent.putExtra("conversation", context.conversation);
                        intent.putExtra("conversation_type", context.conversation.type());

                        // Menu seed.
                        intent.putExtra("intent_key_menu_seed", context.timestamp);
                        // The same intent is returned, so the navigator keeps its target and only
                        // gains these extras.
                        return intent;
                    }
                });

                // tracking
                if (context.conversation.tag() == 16L) {
                    UserTracker.getStatistics().ctrlClicked("retail_im_msglist_detail_set_search");
                }
            }
        });
        return this.contentView;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.con_setting_menu_item_anchor;
    }
}
