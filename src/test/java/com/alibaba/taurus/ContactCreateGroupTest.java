package com.alibaba.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.taurus.activity.HomeActivity;
import com.alibaba.taurus.contactselect.ChatContactSelectActivity;
import com.alibaba.taurus.contactselect.ContactSelectHomeActivity;
import com.alibaba.taurus.contactselect.ContactStaffSelectActivity;
import com.alibaba.taurus.im.base.plugin.HeaderMenuItem;
import com.alibaba.wukong.im.Conversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import server.ContactsRoutes;
import server.Records;
import taurus.ServiceRegistry2;
import taurus.TaurusSdk;
import taurus.ValueProvider;

/**
 * The contacts: the message tab's create-group menu item opens the chat-contact picker; its
 * create-group entry opens the staff selection page, where two members picked and confirmed make a
 * group whose chat opens, titled with the group's name (the making logged for the audit); the
 * confirm button counts the picked.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ContactCreateGroupTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void twoMembersPickedInTheSelectionPageMakeAGroupChat() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        ContactsRoutes.placeIn(records, alice.staff, "Office");
        ContactsRoutes.placeIn(records, records.addAccount("bob", "Secret-456", "Bob", bureau).staff, "Office");
        ContactsRoutes.placeIn(records, records.addAccount("carol", "Secret-789", "Carol", bureau).staff, "Office");
        Application app = AgreedStart.signIn(records, alice);
        Activity home = AgreedStart.open(new Intent(app, HomeActivity.class));

        HeaderMenuItem createGroup = null;
        for (ValueProvider<HeaderMenuItem> provider : TaurusSdk.getService(ServiceRegistry2.class).getProviders(HeaderMenuItem.class)) {
            if ("Button-addbutton_groupcreat".equals(provider.get().tag)) {
                createGroup = provider.get();
            }
        }
        assertNotNull("the home menu has the create-group item", createGroup);
        shadowOf(app).clearNextStartedActivities();
        createGroup.menuClickListener.onMenuClick(home, createGroup);
        AgreedStart.idle();
        AgreedStart.openNextStarted();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity picker = AgreedStart.openNextStarted();
        assertEquals(ChatContactSelectActivity.class, picker.getClass());
        // The picker's back control (its header's left item) shows its icon, with a size.
        ViewGroup back = picker.findViewById(R.id.left_item);
        assertTrue("the back control's icon", back.isShown() && back.getChildCount() == 1);
        assertTrue("the back icon's size", back.getChildAt(0).getWidth() > 0 && back.getChildAt(0).getHeight() > 0);
        // The create-chat row has a height and lies on the screen, where a user can tap it.
        View createChat = picker.findViewById(R.id.rl_create_chat);
        int[] at = new int[2];
        createChat.getLocationOnScreen(at);
        assertTrue("the create-chat row's height", createChat.isShown() && createChat.getHeight() > 0);
        assertTrue("the create-chat row on screen", at[1] >= 0 && at[1] + createChat.getHeight() <= picker.getWindow().getDecorView().getHeight());
        assertEquals("the create-chat row's word", picker.getString(R.string.act_create_conversation), AgreedStart.texts(createChat).trim());
        // The search field says what it searches for.
        assertEquals(picker.getString(R.string.chat_contact_search_hint), ((TextView) picker.findViewById(R.id.contact_search_tv)).getHint().toString());
        createChat.performClick();
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity select = AgreedStart.openNextStarted();
        assertEquals(ContactSelectHomeActivity.class, select.getClass());
        AgreedStart.waitUntil(() -> AgreedStart.texts(select.getWindow().getDecorView()).contains("Office"));
        shadowOf(app).clearNextStartedActivities();
        // The department row opens on a finger's first tap at its centre.
        ContactQrCardTest.tap(select.findViewById(R.id.item_department));
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity department = AgreedStart.openNextStarted();
        assertEquals(ContactStaffSelectActivity.class, department.getClass());
        AgreedStart.waitUntil(() -> AgreedStart.texts(department.getWindow().getDecorView()).contains("Carol"));
        // The people picker's back control has a size and its word.
        TextView pickerBack = department.findViewById(R.id.tv_back);
        assertTrue("the picker's back has a size", pickerBack.isShown() && pickerBack.getWidth() > 0 && pickerBack.getHeight() > 0);
        assertEquals(department.getString(R.string.back_string), pickerBack.getText().toString());
        // Up to the organisation by its crumb, its department row shows the department's
        // name and count, and its "Next level" opens the department again.
        android.widget.HorizontalScrollView crumbs = department.findViewById(R.id.crumb_view);
        // the crumbs' scroll to their end runs its frames (a device draws them; here no frame is drawn)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        crumbs.computeScroll();
        ContactQrCardTest.tap(ContactProfileTest.withText(crumbs, "Example Bureau"));
        AgreedStart.waitUntil(() -> AgreedStart.texts(department.getWindow().getDecorView()).contains("(3)"));
        TextView office = department.findViewById(R.id.contact_department_name);
        TextView nextLevel = department.findViewById(R.id.contact_department_lower_level);
        assertTrue("the department row reads Office (3)", office.isShown() && "Office".contentEquals(office.getText())
                && ((TextView) department.findViewById(R.id.name_count)).getText().toString().equals("(3)"));
        assertEquals(department.getString(R.string.contact_select_lower_level), nextLevel.getText().toString());
        ContactQrCardTest.tap(nextLevel);
        AgreedStart.waitUntil(() -> AgreedStart.texts(department.getWindow().getDecorView()).contains("Carol"));
        // The "Select all" row above the members shows its word and box; a finger's tap
        // picks every member, a second unpicks them.
        View selectAll = (View) department.findViewById(R.id.contact_select_all_checkbox).getParent();
        assertTrue("the select-all row's word", AgreedStart.texts(selectAll).contains("Select all"));
        ContactQrCardTest.tap(selectAll);
        AgreedStart.waitUntil(() -> row(department, "Carol").findViewById(R.id.staff_select_checkbox).isSelected());
        assertTrue("all picked", row(department, "Carol").findViewById(R.id.staff_select_checkbox).isSelected()
                && department.findViewById(R.id.contact_select_all_checkbox).isSelected());
        ContactQrCardTest.tap(selectAll);
        AgreedStart.waitUntil(() -> !row(department, "Carol").findViewById(R.id.staff_select_checkbox).isSelected());
        assertTrue("none picked", !row(department, "Carol").findViewById(R.id.staff_select_checkbox).isSelected());
        row(department, "Bob").performClick();
        AgreedStart.idle();
        // The picked row's box differs from the one of the row not picked.
        android.widget.ImageView picked = row(department, "Bob").findViewById(R.id.staff_select_checkbox);
        android.widget.ImageView notPicked = row(department, "Carol").findViewById(R.id.staff_select_checkbox);
        assertTrue("the picked row's box", picked.isShown() && picked.getDrawable() != null && notPicked.getDrawable() != null);
        assertTrue("the picked row's box differs", picked.getDrawable().getCurrent().getConstantState() != notPicked.getDrawable().getCurrent().getConstantState());
        // Each box is a plain shape: picked filled, not picked a ring without fill.
        assertTrue("the boxes are plain shapes", picked.getDrawable().getCurrent() instanceof GradientDrawable
                && notPicked.getDrawable().getCurrent() instanceof GradientDrawable);
        assertTrue("the picked box is filled, the other a ring", Color.alpha(centre(picked)) == 255 && Color.alpha(centre(notPicked)) == 0);
        row(department, "Carol").performClick();
        // The confirm button counts the two picked (of the picker's 99 at most) in plain words.
        String confirm = ((TextView) department.findViewById(R.id.contact_select_confirm_btn)).getText().toString();
        assertEquals("Confirm (2/99)", confirm);
        shadowOf(app).clearNextStartedActivities();
        ContactQrCardTest.tap(department.findViewById(R.id.contact_select_confirm_btn));
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The group the picker made opens in the chat page.
        Intent chat = shadowOf(app).peekNextStartedActivity();
        assertNotNull("the chat opens", chat);
        assertEquals("com.alibaba.android.dingtalkim.activities.ModularChatMsgActivity", chat.getComponent().getClassName());
        Conversation group = (Conversation) chat.getSerializableExtra("conversation");
        assertEquals(group.conversationId(), chat.getStringExtra("conversation_id"));
        assertEquals(2, group.type());
        // The new group's name joins the members' names with the English list separator.
        assertEquals("Bob, Carol", group.title());
        // The group's making is logged for the audit on the server.
        AgreedStart.waitUntil(() -> !records.list("audit.operation").isEmpty());
        assertEquals("CreateGroupChat", records.list("audit.operation").get(0).getString("logType"));
        assertEquals(group.conversationId(), records.list("audit.operation").get(0).getString("operationObject"));
        ChatMsgActivity chatPage = (ChatMsgActivity) AgreedStart.openNextStarted();
        assertEquals(group.conversationId(), chatPage.getIntent().getStringExtra("conversation_id"));
        // The chat page's title box shows the group's name.
        assertEquals(group.title(), chatPage.titleBar.getTitleView().getText().toString());
    }

    /** The member row showing the name. */
    private static View row(Activity page, String name) {
        ViewGroup list = (ViewGroup) ((ViewGroup) page.findViewById(R.id.contact_staff_department_recyclerView)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView shown = row.findViewById(R.id.staff_name);
            if (shown != null && name.contentEquals(shown.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name + ": " + AgreedStart.texts(list));
    }

    /** The colour at the middle of the image's drawable, drawn at its size. */
    private static int centre(android.widget.ImageView image) {
        Bitmap drawn = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.getDrawable().getCurrent().setBounds(0, 0, image.getWidth(), image.getHeight());
        image.getDrawable().getCurrent().draw(new Canvas(drawn));
        return drawn.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }
}
