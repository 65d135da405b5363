/*
 * Chat screen for the file helper conversation, built on ChatMsgActivity with its own title bar
 * disabled and swipe-back following the user's setting. One always-visible action-bar item opens
 * the file helper settings page, and the home item closes the screen. The settings page is reached
 * through a navigator route that passes the conversation's id and title as extras, or through
 * IMInterface when the route switch is off.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import taurus.ActivityUtils;
import taurus.ConversationUtils2;
import taurus.ResourceIds;

public class FilesHelperActivity extends ChatMsgActivity {

    /**
     * Used as a switch case label, so it must stay a final field with a constant initializer.
     */
    private final int menuItemId = 2;

    public FilesHelperActivity() {
        super();
    }

    @Override
    protected boolean isSwipeEnabled() {
        return ActivityUtils.isSwipeBackEnabled(this);
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(0, menuItemId, 0, ResourceIds.AltStringIds.title_activity_settings);
        item.setIcon(createMenuIcon(ResourceIds.AltStringIds.icon_more, false));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case menuItemId:
                onDefaultAction();
                break;
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Every item is reported as handled, including ids this screen does not add.
        return true;
    }

    private void onDefaultAction() {
        if (ConversationUtils2.isSettingsPageRouteEnabled()) {
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            // The rewriter fills the target intent with the id and title (only when a conversation
            // is loaded) and the menu seed. CLEAR_TOP brings an existing copy of the target
            // forward and clears the activities above it. The two false flags hide the burn-chat
            // and add-member options.
            navigator.from(this).to("https://qr.app.example/fileshelper/settings.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    if (conversation != null) {
                        intent.putExtra("conversation_id", conversation.conversationId());
                        intent.putExtra("conversation_title", conversation.title());
                    }
                    intent.putExtra("intent_key_menu_seed", menuSeed);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("intent_key_cs_show_burn_chat", false);
                    intent.putExtra("intent_key_cs_show_add_member", false);
                    return intent;
                }
            });
        } else {
            IMInterface.getInterfaceImpl().nav2FileHelperSettingPage(this, getConversationId());
        }
    }
}
