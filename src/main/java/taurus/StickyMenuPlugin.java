/*
 * Settings-panel entry with a pin-to-top toggle for the conversation. createView builds the toggle
 * once, checks it when getTop is above zero, wires clicks to toggleTop and registers a
 * conversation change listener with the IM service; onRelease removes that listener, so the two
 * calls must be paired or the plugin stays registered. toggleTop reports the click, makes a hidden
 * conversation visible before pinning it and asks the conversation to stay on top with a wrapped
 * callback that only records failures.
 */
package taurus;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegisterPlugin(value = "im_conversationSetting_menu_sticky_plugin", description = "群设置里面的群置顶菜单插件", cacheType = PluginCacheType.NO_CACHE)
public class StickyMenuPlugin extends ChatPanelEntry {

    ToggleButton stickyToggle;
    @Override
    public View createView() {
        if (this.contentView != null) {
            return this.contentView;
        }
        this.inflateContent(getLayoutRes());
        ((TextView) this.contentView.findViewById(R.id.menu_item_title)).setText(R.string.conversation_sticky);
        stickyToggle = (ToggleButton)contentView.findViewById(R.id.menu_item_toggle);
        // Any top value above zero counts as pinned.
        stickyToggle.setChecked(this.context.conversation.getTop() > 0);
        stickyToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTop(stickyToggle);
            }
        });
        // Registered only on the first createView, since later calls return the cached view before
        // reaching this line.
        IMEngine.getIMService(ConversationService.class).addConversationChangeListener(conversationListener);
        return this.contentView;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.con_setting_menu_item_toggle;
    }

    /**
     * Conversation updated callback.
     */
    ConversationChangeListener conversationListener = new ConversationChangeListener(){
        @Override
        public void onTopChanged(List<Conversation> topChanged) {
            super.onTopChanged(topChanged);
            // Several conversations can change at once, so each is matched by id against this
            // plugin's conversation.
            for (Conversation change : topChanged) {
                if (change.conversationId().equals(context.conversation.conversationId()) && stickyToggle != null) {
                    // The checked state is read from the plugin's own conversation object, not
                    // from the changed item.
                    stickyToggle.setChecked(context.conversation.getTop() > 0);
                }
            }
        }
    };

    /**
     * Update conversation on top status.
     */
    private void toggleTop(ToggleButton toggleTop) {
        // The toggle has already flipped when this runs, so checked means pin and unchecked means
        // unpin.
        if (context == null || context.conversation == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("type","oto");
        params.put("status",toggleTop.isChecked()?"on":"off");
        if (context.conversation.tag() == 16L) {
            params.put("isretail", String.valueOf(true));
        }

        UserTracker.getStatistics().ctrlClicked("chat_setting_topswitch_click", params);
        // Only pinning, not unpinning, unhides a hidden conversation, and this happens before
        // stayOnTop is called.
        if (toggleTop.isChecked() && context.conversation.status() == Conversation.ConversationStatus.HIDE) {
            context.conversation.updateToVisible();
        }
        // The callback is wrapped together with the activity; failures are written to the im trace
        // with code and reason, success and progress do nothing, and the toggle is not reset here
        // when the call fails.
        context.conversation.stayOnTop(toggleTop.isChecked(),
                UserTracker.wrapCallback(new Callback() {
                    @Override
                    public void onException(String code, String reason) {
                        TraceUtil.recordTrace("im", null, StringUtils3.concat(new String[]{"SingleSetting top fail code:", code, " reason:", reason}));
                    }

                    @Override
                    public void onSuccess(Object data) {}

                    @Override
                    public void onProgress(Object data, int progress) {}
                }, Callback.class, context.activity));
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Unregistering here balances the registration made in createView.
        IMEngine.getIMService(ConversationService.class).removeConversationChangeListener(conversationListener);
    }

    @Override
    public boolean isHidden() {
        return true;
    }
}
