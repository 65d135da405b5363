/*
 * Drives a group's settings page on a 360 by 640 dp xxhdpi screen. A three-member group named Team
 * is created, its chat is opened from the conversation tab, and its settings are opened from the
 * chat's title bar. The test checks the header's texts and layout by window positions, the member
 * grid's add and remove cells and their colours, that each visible row spans the row container and
 * is shorter than a quarter of the screen, and that the switches read the off text. It then
 * renames the group through the name row's dialog. The new title is checked in the IM engine, in
 * the page, and in the chat after the settings close.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.R;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import server.Records;


/**
 * The chat: the settings entry of a group chat's title bar opens the group's settings page;
 * a new name given there is kept by the IM engine and shown in the chat's title and the page's
 * header. On a
 * phone's screen the page's rows are one under another, each as wide as the page and short, and
 * its switches read Off; above them the group's avatar and name, then the members' row with their
 * avatars and the cell that adds members.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class GroupSettingsTest {
    /**
     * The name is long enough to test whether the row's value wraps or pushes into its label,
     * which the check near the end depends on.
     */
    private static final String DREAM = "Dream Team of the Example Bureau's Spring Planning";

    /**
     * Runs after every test, so the server is stopped even when an assertion fails partway.
     */
    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void renamingTheGroupFromTheTitleBarsSettingsShowsTheNewName() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        Records.Account carol = records.addAccount("carol", "Secret-789", "Carol", bureau);
        AgreedStart.signIn(records, alice);
        // A one-element array lets the anonymous callback hand back the new group; it is filled
        // only once the looper is idled below.
        final Conversation[] team = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { team[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Team", null, null, 2, bob.accountId, carol.accountId);
        // Runs the queued creation callback so team[0] is set before the conversation list and
        // later reads use it.
        AgreedStart.idle();

        // The group's chat, from its row; the title bar's settings entry opens the settings page.
        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        Activity settings = MessageMenuTest.openSettings(page);
        assertEquals(ConversationSettingsActivityV2.class, settings.getClass());
        // A null support action bar means the page draws its own header instead of a system bar.
        assertNull("no system bar above the page", ((ConversationSettingsActivityV2) settings).getSupportActionBar());
        ViewGroup rows = settings.findViewById(R.id.ll_plugin_area);

        // At the top the group's avatar (its edit mark on it) and name, then the members' row, then the rows.
        View avatar = settings.findViewById(R.id.single_avatar);
        TextView name = settings.findViewById(R.id.tv_header_conversation_title);
        View members = settings.findViewById(R.id.ll_content_member);
        TextView membersTitle = settings.findViewById(R.id.txtAvatarAreaGroupName);
        TextView count = settings.findViewById(R.id.tv_conversation_mem_count);
        assertEquals("Team", name.getText().toString());
        assertEquals(settings.getString(R.string.conversation_member), membersTitle.getText().toString());
        assertEquals(settings.getString(R.string.member_count, "3"), count.getText().toString());
        // The failure message names the view's resource entry and size, so a failing run shows
        // which header view was hidden or empty.
        for (View view : new View[] {avatar, name, members, membersTitle, count}) {
            assertTrue(settings.getResources().getResourceEntryName(view.getId()) + " is " + view.getWidth() + "x" + view.getHeight() + " px",
                    view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
        // At xxhdpi a 640 dp height is about 1920 px, so the avatar's top must be above roughly
        // 480 px.
        assertTrue("the avatar is at the top", top(avatar) < settings.getResources().getDisplayMetrics().heightPixels / 4);
        // The name must start right of the avatar's right edge and begin above the avatar's
        // bottom, so the two share a line.
        assertTrue("the name is beside the avatar", left(name) >= left(avatar) + avatar.getWidth()
                && top(name) < top(avatar) + avatar.getHeight());
        // The members' row must begin below the bottoms of both the avatar and the name, whichever
        // is lower.
        assertTrue("the members' row is under the avatar and name", top(members) >= top(avatar) + avatar.getHeight()
                && top(members) >= top(name) + name.getHeight());
        assertTrue("the rows are under the members' row", top(rows) >= top(members) + members.getHeight());
        // Under the members' row their avatars, then the cell that adds members.
        GridView grid = settings.findViewById(R.id.grid_view);
        // The grid's adapter is filled asynchronously. Waiting for items and then idling lets
        // layout create the child cells looped over next.
        AgreedStart.waitUntil(() -> grid.getAdapter().getCount() > 0);
        AgreedStart.idle();
        View add = null;
        View remove = null;
        // Only laid-out children are checked, and the add and remove cells are found by content
        // description rather than by position.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i).findViewById(R.id.tv_avatar);
            if (settings.getString(R.string.add_group_member_operation).contentEquals(cell.getContentDescription())) {
                add = cell;
            } else if (settings.getString(R.string.dt_accessibility_conversation_member_delete).contentEquals(cell.getContentDescription())) {
                remove = cell;
            }
        }
        assertNotNull("the members' grid offers to add members", add);
        // The add cell must be shown with a drawable and lie between the bottom of the members'
        // row and the top of the rows.
        assertTrue("the add cell is " + add.getWidth() + "x" + add.getHeight() + " px", add.isShown() && add.getWidth() > 0 && add.getHeight() > 0
                && ((ImageView) add).getDrawable() != null && top(add) >= top(members) + members.getHeight() && top(add) + add.getHeight() <= top(rows));
        // The add cell is a plain green square, the remove cell beside it a red one.
        assertNotNull("the members' grid offers to remove members", remove);
        assertTrue("the add and remove cells are plain shapes", ((ImageView) add).getDrawable() instanceof GradientDrawable
                && ((ImageView) remove).getDrawable() instanceof GradientDrawable);
        // GradientDrawable.getColor returns a ColorStateList, so its default colour is the one
        // compared.
        int green = ((GradientDrawable) ((ImageView) add).getDrawable()).getColor().getDefaultColor();
        int red = ((GradientDrawable) ((ImageView) remove).getDrawable()).getColor().getDefaultColor();
        // Only the red and green channels are compared. For example, 0xFF4CAF50 passes as green
        // because its green channel 0xAF exceeds its red channel 0x4C.
        assertTrue("add is green, remove red", Color.green(green) > Color.red(green) && Color.red(red) > Color.green(red));
        View edit = settings.findViewById(R.id.edit_icon);
        // The edit mark is checked only when it is shown, so a page hiding it still passes.
        if (edit.isShown()) {
            // The mark must be a plain TextView rather than an input, must start above the
            // avatar's bottom, and must start left of the avatar's right edge plus its own width.
            assertTrue("the edit mark is on the avatar", edit instanceof TextView && !(edit instanceof EditText)
                    && top(edit) < top(avatar) + avatar.getHeight() && left(edit) < left(avatar) + avatar.getWidth() + edit.getWidth());
            assertEquals(settings.getString(R.string.icon_edit), ((TextView) edit).getText().toString());
        }

        // Counts the visible children of the rows' container; gone or invisible rows are skipped
        // both in the count and in the size check.
        int shownRows = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE) {
                shownRows++;
                // A row as wide as its container spans the page. The height limit, a quarter of
                // the screen, keeps each row short.
                assertTrue("row " + i + " is " + row.getWidth() + "x" + row.getHeight() + " px", row.getWidth() == rows.getWidth()
                        && row.getHeight() > 0 && row.getHeight() < settings.getResources().getDisplayMetrics().heightPixels / 4);
            }
        }
        // Requires more than five visible rows, so a page showing only a few rows fails.
        assertTrue(shownRows > 5);
        int switches = 0;
        // shown walks the whole visible tree under the rows, so switches nested inside rows are
        // found too.
        for (View view : shown(rows, new java.util.ArrayList<>())) {
            if (view instanceof ToggleButton) {
                switches++;
                assertEquals(settings.getString(R.string.dt_accessibility_toggle_status_close), ((ToggleButton) view).getText().toString());
            }
        }
        // At least two switches must be found; the loop above has already checked that each one
        // reads the off text.
        assertTrue("the page has its switches", switches >= 2);

        // The name's row opens the rename dialog; the new name is confirmed.
        View nameRow = MessageMenuTest.find(rows, "Team");
        assertNotNull("the settings' rows show the group's name", nameRow);
        // As with the robots row, climbs from the text to its nearest clickable ancestor.
        while (!nameRow.isClickable()) {
            nameRow = (View) nameRow.getParent();
        }
        GroupManagementTest.tap(settings, nameRow, "Team");
        // The latest dialog is the one the tap just opened; its text field is found by the current
        // name it holds.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) MessageMenuTest.find(dialog.getWindow().getDecorView(), "Team")).setText(DREAM);
        // button1 is the dialog's positive button, which confirms the new name.
        assertTrue(dialog.findViewById(android.R.id.button1).performClick());
        AgreedStart.idle();

        // Reads the group back from the IM engine, so the check does not rely only on what the
        // page shows.
        final Conversation[] kept = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { kept[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, team[0].conversationId());
        // Runs the queued getConversation callback so kept[0] is set before its title is read.
        AgreedStart.idle();
        assertEquals("the IM engine keeps the new name", DREAM, kept[0].title());
        assertNotNull("the settings page shows it", MessageMenuTest.find(settings.getWindow().getDecorView(), DREAM));
        assertEquals("the page's header shows it", DREAM, name.getText().toString());
        // The long name in its row lies beside its label "Group name", not over it.
        View label = MessageMenuTest.find(rows, settings.getString(R.string.conversation_title));
        View value = MessageMenuTest.find(rows, DREAM);
        // Passes either if the value starts at or right of the label's end, or if it has wrapped
        // to start at or below the label's bottom.
        assertTrue("the name's value starts at " + left(value) + ", its label ends at " + (left(label) + label.getWidth()),
                left(value) >= left(label) + label.getWidth() || top(value) >= top(label) + label.getHeight());
        // Closing the settings and idling brings the chat back to the front so its title can be
        // checked.
        settings.finish();
        AgreedStart.idle();
        assertNotNull("the chat's title shows it", MessageMenuTest.find(page.getWindow().getDecorView(), DREAM));
    }

    /**
     * Returns the view's y position within its window, so views in different parents can be
     * compared on one scale.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /**
     * Returns the view's x position within its window, using the same coordinates as top.
     */
    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    /** The views shown in the view, itself included. */
    private static java.util.List<View> shown(View view, java.util.List<View> found) {
        // A view that is not VISIBLE is skipped together with its whole subtree, since its
        // children cannot show even if they are VISIBLE themselves.
        if (view.getVisibility() == View.VISIBLE) {
            found.add(view);
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    shown(((ViewGroup) view).getChildAt(i), found);
                }
            }
        }
        // Returns the list it was given, so a caller can pass a fresh list and use the result
        // directly.
        return found;
    }
}
