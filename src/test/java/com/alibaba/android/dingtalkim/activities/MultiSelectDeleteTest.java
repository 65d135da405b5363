package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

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
 * Issue 41 (chat): the message menu's multi-select, from a chat opened from its row: the pressed
 * message is picked, a tap on another row picks it too, and the bottom menu's delete (confirmed)
 * takes both from the list and from the IM engine (a class of its own: one app start a class).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class MultiSelectDeleteTest {

    @Test
    public void multiSelectTwoThenDeleteRemovesThem() throws Exception {
        MessageMenuTest.clickInMenu("first", R.string.message_multiple_choice);
        ChatMsgActivity page = MessageMenuTest.page;
        Message second = IMEngine.getIMService(MessageBuilder.class).buildTextMessage("second");
        second.sendTo(page.getConversation2(), null);
        AgreedStart.idle();

        // In multi-select a tap on a row picks its message.
        ListView messages = layOut(page);
        View row = MessageMenuTest.find(messages, "second");
        assertNotNull("the second message's row is shown", row);
        while (row.getParent() != messages) {
            row = (View) row.getParent();
        }
        Rect box = new Rect();
        View checkBox = row.findViewById(R.id.checkbox);
        assertTrue("in multi-select the row shows its select box", checkBox.getGlobalVisibleRect(box) && box.width() == checkBox.getWidth());
        View container = tappable(row);
        assertNotNull("in multi-select the row takes a tap", container);
        assertTrue(container.performClick());
        AgreedStart.idle();

        View delete = MessageMenuTest.find(page.getWindow().getDecorView(), page.getString(R.string.message_more_delete));
        assertNotNull("the bottom menu offers delete", delete);
        while (!delete.isClickable()) {
            delete = (View) delete.getParent();
        }
        assertTrue(delete.performClick());
        AgreedStart.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        View sure = MessageMenuTest.find(confirm.getWindow().getDecorView(), page.getString(R.string.sure));
        assertNotNull("the delete asks to be confirmed", sure);
        assertTrue(sure.performClick());
        AgreedStart.idle();

        messages = layOut(page);
        assertNull("the first message's row is gone", MessageMenuTest.find(messages, "first"));
        assertNull("the second message's row is gone", MessageMenuTest.find(messages, "second"));
        final List<Message> kept = new ArrayList<>();
        page.getConversation2().listPreviousMessages(null, 20, new Callback<List<Message>>() {
            public void onSuccess(List<Message> data) { kept.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Message> data, int progress) { }
        });
        AgreedStart.idle();
        assertEquals("the IM engine holds neither message", 0, kept.size());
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
