package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ark.AIMEngine;
import com.alibaba.android.dingtalkim.base.fragments.SessionFragment;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.Tappable;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.HashMap;

import taurus.AccountManager;
import taurus.AppContext3;
import taurus.R;
import taurus.SessionEfficientModeUtils;

/**
 * The chat: in a chat opened from its row, a long press on a text message opens the message
 * menu, and its copy puts the message's text on the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class MessageMenuTest {

    static Application app;
    static ChatMsgActivity page;

    @Test
    public void longPressThenCopyPutsTheTextOnTheClipboard() throws Exception {
        clickInMenu("copy me", R.string.chat_menu_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }

    /** From the conversation row, a long press on this text's row, then the menu's item (also used by the other menu tests; one app start a class). */
    static void clickInMenu(String text, int item) throws Exception {
        clickInMenu(item, text, null);
    }

    /** The same for a message of another kind, which the builder makes once the engine runs. */
    static void clickInMenu(int item, String text, java.util.function.Function<MessageBuilder, Message> kind) throws Exception {
        startWithAChatOf(kind == null ? b -> b.buildTextMessage(text) : kind);
        clickInMenuOfTheNewestChat(text, item);
    }

    /** Starts the app with a chat that holds these messages, sent in this order (also used by the chat's message tests). */
    @SafeVarargs
    static void startWithAChatOf(java.util.function.Function<MessageBuilder, Message>... messages) throws Exception {
        app = AgreedStart.start();
        AIMEngine.CreateAIMEngine().CreateIMManager(AccountManager.getCurrentAccount(), new HashMap<String, String>(), null);
        AppContext3.onManagerCreated();
        final Conversation[] chat = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { chat[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "chat", null, null, 1, 4242L);
        AgreedStart.idle();
        for (java.util.function.Function<MessageBuilder, Message> kind : messages) {
            kind.apply(IMEngine.getIMService(MessageBuilder.class)).sendTo(chat[0], null);
            AgreedStart.idle();
        }
    }

    /** Opens the newest chat from the conversation tab, long-presses this text by finger and taps the menu's item. */
    static void clickInMenuOfTheNewestChat(String text, int item) throws Exception {
        page = openFromTheConversationTab();

        longPress(find(page.getMsgListView(), text));
        View entry = inMenu(page, page.getString(item));
        assertNotNull("the long press opens the message menu, which offers " + page.getString(item), entry);
        Tappable.tap(entry);
    }

    /** The conversation tab's first row (the newest conversation) opens its chat. */
    public static ChatMsgActivity openFromTheConversationTab() throws Exception {
        ListView rows = conversationTab();
        int row = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, rows.getAdapter().getItemId(row));
        AgreedStart.idle();
        return (ChatMsgActivity) AgreedStart.openNextStarted();
    }

    /** The conversation tab, shown, once its list has a conversation's row. */
    static ListView conversationTab() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SessionFragment tab = SessionEfficientModeUtils.getSessionFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ListView rows = (ListView) tab.getView().findViewById(R.id.session_list);
        AgreedStart.waitUntil(() -> rows.getCount() > rows.getHeaderViewsCount());
        return rows;
    }

    /** A finger's long press at the view's centre: down, held past the long-press timeout, up. */
    static void longPress(View view) {
        assertTrue("the pressed view is shown", view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AgreedStart.idle();
    }

    /** The shown menu's entry reading this word, or null: the menu is a window of its own over the page. */
    static View inMenu(Activity page, String word) {
        java.util.List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(page.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0 && windows.get(i) != page.getWindow().getDecorView(); i--) {
            View entry = find(windows.get(i), word);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    /** The view showing this text, or null. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The chat's own title bar, with no system bar above it, shows its settings entry
     * (the group's glyph, with a size); a finger's tap at its centre opens the settings page.
     */
    static Activity openSettings(ChatMsgActivity page) throws Exception {
        assertNull("no system bar above the chat's own title bar", page.getSupportActionBar());
        View entry = described(page.getWindow().getDecorView(), page.getString(R.string.dt_accessibility_conversation_group_chat_info));
        if (entry == null) {
            // a chat of two is a one-to-one chat, whose entry reads so
            entry = described(page.getWindow().getDecorView(), page.getString(R.string.conversation_setting_OTO));
        }
        assertNotNull("the title bar offers the settings", entry);
        assertTrue("the settings entry is " + entry.getWidth() + "x" + entry.getHeight() + " px", entry.isShown()
                && entry.getWidth() > 0 && entry.getHeight() > 0 && ((ImageView) entry).getDrawable() != null);
        int[] at = new int[2];
        entry.getLocationInWindow(at);
        float x = at[0] + entry.getWidth() / 2f;
        float y = at[1] + entry.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AgreedStart.idle();
        return AgreedStart.openNextStarted();
    }

    /** The view described so, or null. */
    static View described(View view, String description) {
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = described(((ViewGroup) view).getChildAt(i), description);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
