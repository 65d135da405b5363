package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.activity.Tappable;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import taurus.R;

/**
 * The chat: the message menu's multi-select, from a chat opened from its row: the pressed
 * message is picked, a tap on another row picks it too, and the bottom menu's delete (confirmed)
 * takes both from the list and from the IM engine (a class of its own: one app start a class).
 * Only the picked rows are ticked, a second tap unpicks, and the bottom menu stands
 * where the input was, which multi-select hides.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class MultiSelectDeleteTest {

    @Test
    public void multiSelectTwoThenDeleteRemovesThem() throws Exception {
        MessageMenuTest.startWithAChatOf(b -> b.buildTextMessage("first"), b -> b.buildTextMessage("second"),
                b -> b.buildTextMessage("third"));
        MessageMenuTest.clickInMenuOfTheNewestChat("first", R.string.message_multiple_choice);
        ChatMsgActivity page = MessageMenuTest.page;
        ListView messages = page.getMsgListView();

        // In multi-select a finger on a row picks its message, a second one unpicks it: only the
        // picked rows are ticked.
        Rect box = new Rect();
        View checkBox = MergeForwardTest.row(messages, "second").findViewById(R.id.checkbox);
        assertTrue("in multi-select the row shows its select box", checkBox.getGlobalVisibleRect(box) && box.width() == checkBox.getWidth());
        tapRow(messages, "second");
        assertTrue("the pressed row is ticked", ticked(messages, "first"));
        assertTrue("the tapped row is ticked", ticked(messages, "second"));
        assertFalse("the row not picked is not ticked", ticked(messages, "third"));
        tapRow(messages, "third");
        assertTrue("a tap ticks the third row", ticked(messages, "third"));
        tapRow(messages, "third");
        assertFalse("a second tap unticks it", ticked(messages, "third"));

        // The bottom menu stands where the input was, under the list; the input is hidden.
        assertFalse("in multi-select the input is hidden", page.findViewById(R.id.chat_input_panel).isShown());
        View delete = MessageMenuTest.find(page.getWindow().getDecorView(), page.getString(R.string.message_more_delete));
        assertNotNull("the bottom menu offers delete", delete);
        while (!delete.isClickable()) {
            delete = (View) delete.getParent();
        }
        Rect list = new Rect(), menu = new Rect(), content = new Rect();
        messages.getGlobalVisibleRect(list);
        delete.getGlobalVisibleRect(menu);
        page.findViewById(android.R.id.content).getGlobalVisibleRect(content);
        assertTrue("the bottom menu " + menu + " lies under the list " + list + " at the page's bottom " + content,
                menu.top >= list.bottom && menu.bottom == content.bottom && menu.height() == delete.getHeight());
        Tappable.tap(delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        View sure = MessageMenuTest.find(confirm.getWindow().getDecorView(), page.getString(R.string.sure));
        assertNotNull("the delete asks to be confirmed", sure);
        Tappable.tap(sure);

        assertNull("the first message's row is gone", MessageMenuTest.find(messages, "first"));
        assertNull("the second message's row is gone", MessageMenuTest.find(messages, "second"));
        assertNotNull("the third message's row stays", MessageMenuTest.find(messages, "third"));
        assertTrue("after multi-select the input shows again", page.findViewById(R.id.chat_input_panel).isShown());
        final List<Message> kept = new ArrayList<>();
        page.getConversation2().listPreviousMessages(null, 20, new Callback<List<Message>>() {
            public void onSuccess(List<Message> data) { kept.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Message> data, int progress) { }
        });
        AgreedStart.idle();
        assertEquals("the IM engine holds only the third message", 1, kept.size());
        assertEquals("third", kept.get(0).messageContent() instanceof MessageContent.TextContent
                ? ((MessageContent.TextContent) kept.get(0).messageContent()).text() : null);
    }

    /** A finger's tap on the row of this text. */
    private static void tapRow(ListView messages, String text) {
        View container = tappable(MergeForwardTest.row(messages, text));
        assertNotNull("in multi-select the row takes a tap", container);
        Tappable.tap(container);
    }

    /** Whether the row of this text shows its select box ticked. */
    private static boolean ticked(ListView messages, String text) {
        return ((CheckBox) MergeForwardTest.row(messages, text).findViewById(R.id.checkbox)).isChecked();
    }

    /** The row's container that a tap on the row reaches (the row's layout and its content's both name one). */
    static View tappable(View view) {
        if (view.getId() == R.id.message_root_container && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tappable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static ListView layOut(ChatMsgActivity page) {
        ListView messages = page.getMsgListView();
        messages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        messages.layout(0, 0, 1080, 1920);
        return messages;
    }
}
