/*
 * Shows the child conversations under one parent conversation by hosting the session list fragment
 * with that parent as its argument. The parent arrives in the serializable "p_conversation" extra.
 * It is passed on under the same key to the fragment and to the settings page opened from the
 * menu, and it supplies the action bar title. The first time this screen is attached to a window,
 * a one-page guide dialog appears and a preference flag is cleared so it does not show again.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.dialog.DDUpgradeDialog;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.List;

import taurus.ActivityUtils;
import taurus.PreferenceStore;
import taurus.ResourceIds;
import taurus.SessionEfficientModeUtils;
import taurus.IconFontDrawable2;
import taurus.ResourceUtils;

/**
 * 显示指定母会话下面的所有子会话
 */
public class ChildrenSessionListActivity extends IMBaseActivity {

    private DDUpgradeDialog guideDialog;
    private Conversation conversation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activity_container);

        Intent data = getIntent();
        // Null when the extra is absent; the fragment then gets a null argument and the title is
        // left unchanged.
        conversation = (Conversation) data.getSerializableExtra("p_conversation");

        // 使用会话列表的组件
        SessionFragment sessionFragment = SessionEfficientModeUtils.getSessionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("p_conversation", conversation);
        sessionFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(ResourceIds.IdRes.root_view, sessionFragment).commit();
        // The title is replaced only when the conversation, the action bar and a non-empty title
        // are all present.
        if (conversation != null && mActionBar != null && !TextUtils.isEmpty(conversation.title())) {
            mActionBar.setTitle(conversation.title());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 2 must match the check in onOptionsItemSelected; the item always shows as an
        // icon in the action bar.
        MenuItem item = menu.add(Menu.NONE, 2, 0, ResourceIds.AltStringIds.act_title_conference);
        item.setIcon(createIconDrawable(ResourceIds.AltStringIds.icon_more));
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the parent conversation settings page through the navigator, and the rewriter adds
        // the current conversation to the outgoing intent under "p_conversation". The selection is
        // still passed on to super.
        if (item.getItemId() == 2) {
            Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
            navigator.from(this).to("https://qr.dingtalk.com/im/parent_conversation_setting.html", getApplication().getPackageName(), new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("p_conversation", conversation);
                    return intent;
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag defaults to true, so the guide shows on the first visit; it is written false
        // right after show, so the guide never returns, however the dialog is closed.
        if (PreferenceStore.getBoolean(this, "first_enter_this_page", true)) {
            guideDialog = new DDUpgradeDialog(this);
            List<Bundle> guideDataList = new ArrayList<Bundle>();
            Bundle guideData = new Bundle();
            guideData.putInt("resource", ResourceIds.DrawableIds.parent_conversation_guide);
            guideData.putString("title", getString(ResourceIds.AltStringIds.parent_conversation_guide_title));
            guideData.putString("content", getString(ResourceIds.AltStringIds.parent_conversation_guide_content));
            guideDataList.add(guideData);
            guideDialog.setPages(guideDataList);
            // The cancel button carries the "more" text and opens the introduction page in a web
            // view after dismissing; the confirm button only dismisses.
            guideDialog.setCancelText(getString(ResourceIds.AltStringIds.guide_more));
            guideDialog.setConfirmText(getString(ResourceIds.AltStringIds.guide_text_i_know_that));
            guideDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideDialog.dismiss();
                }
            });
            guideDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideDialog.dismiss();
                    String url = "https://intro.example/introduction/index";
                    WebViewInterface.getInterfaceImpl().nav2WebView(ChildrenSessionListActivity.this, url, null);
                }
            });
            guideDialog.show();

            PreferenceStore.putBoolean(this, "first_enter_this_page", false);
        }
    }

    /**
     * Builds an icon-font glyph from the given string resource, tinted with the theme icon color,
     * with a 24 dp square intrinsic size taken from the value named padding.
     */
    private Drawable createIconDrawable(int iconId) {
        // 生成菜单图标
        int colorInt = ResourceUtils.getColor(ResourceIds.ColorIds.ui_common_theme_icon_bg_color);
        int padding = ActivityUtils.dp2px(this, 24.0F);
        IconFontDrawable2 groupIcon = new IconFontDrawable2(getString(iconId), colorInt);
        groupIcon.setIntrinsicHeight(padding);
        groupIcon.setIntrinsicWidth(padding);
        return groupIcon;
    }
}
