package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkbase.models.dos.namecard.NamecardDo;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.Records;
import taurus.R;
import taurus.ToPictureItem;

/**
 * The chat: signed in, in a chat opened from its row, the input panel's "+" shows the chat's
 * entries; its album entry opens the album, and the picture picked there is sent; its file entry
 * opens the file picker, and the file picked there is sent: each a row of the chat, and a message
 * the IM engine keeps.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class PlusPanelTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void thePlusPanelsAlbumAndFileEntriesSendThePickedPictureAndFile() throws Exception {
        final Conversation[] chat = new Conversation[1];
        ChatMsgActivity page = openChatWithBob(chat);

        // "+" shows the chat's entries; the user taps Album, picks the device's one photo and sends it.
        File photo = new File(page.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaLibrary.photos.add(photo.getAbsolutePath());
        Robolectric.buildContentProvider(MediaLibrary.class).create(MediaStore.AUTHORITY);
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tapInPanel(page, R.string.chat_app_title_album);
        FragmentActivity album = (FragmentActivity) AgreedStart.openNextStarted();
        GridView photos = (GridView) find(album.findViewById(android.R.id.content), GridView.class);
        AgreedStart.waitUntil(() -> photos.getCount() == 1);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        AgreedStart.idle();
        View send = MessageMenuTest.find(album.findViewById(android.R.id.content), album.getString(R.string.send) + "(1)");
        assertNotNull("the album offers to send the one photo", send);
        assertTrue(send.performClick());
        final List<Message> kept = new ArrayList<>();
        AgreedStart.waitUntil(() -> listed(chat[0], kept) == 1);
        assertTrue("the engine keeps a picture message", kept.get(0).messageContent() instanceof MessageContent.ImageContent);

        // The user taps File.
        tapInPanel(page, R.string.chat_app_title_file);
        // The upload sheet: the user picks "upload a local file".
        Dialog sheet = ShadowDialog.getLatestDialog();
        View local = MessageMenuTest.find(sheet.getWindow().getDecorView(), page.getString(R.string.im_upload_local_file));
        while (!local.isClickable()) {
            local = (View) local.getParent();
        }
        assertTrue(local.performClick());
        AgreedStart.idle();

        // The file picker asks the system's document picker, which answers with the user's file.
        Activity picker = AgreedStart.openNextStarted();
        ShadowActivity.IntentForResult asked = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, asked.intent.getAction());
        File report = new File(page.getCacheDir(), "report.pdf");
        try (FileOutputStream out = new FileOutputStream(report)) {
            out.write("%PDF-1.4 a report".getBytes("UTF-8"));
        }
        shadowOf(picker).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        AgreedStart.idle();

        // The file goes up to the disk first, then the message is sent.
        AgreedStart.waitUntil(() -> listed(chat[0], kept) == 2);
        ListView shown = page.getMsgListView();
        AgreedStart.waitUntil(() -> shown.getCount() == 2);
        assertTrue("the picture's row", shown.getAdapter().getView(0, null, shown).getTag() instanceof ToPictureItem);
        String row = AgreedStart.texts(shown.getAdapter().getView(1, null, shown));
        assertTrue(row, row.contains("report.pdf"));

        // Bob's contact card sent into the chat (content type 600, as the card's forward sends it):
        // its row shows the card (his name, and his avatar: his profile has no picture, so his
        // initial), as tall as the card and the name line above it.
        NamecardDo card = new NamecardDo();
        card.uid = chat[0].getPeerId();
        card.name = "Bob";
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        builder.buildMessage(builder.buildCustomMessageContent(600, 600, null, 0L, DoUtils.Do2StringMap(card))).sendTo(chat[0], null);
        AgreedStart.waitUntil(() -> shown.getCount() == 3);
        MultiSelectDeleteTest.layOut(page);
        View cardRow = shown.getChildAt(2);
        TextView name = (TextView) cardRow.findViewById(R.id.namecard_name);
        View avatar = cardRow.findViewById(R.id.namecard_avatar);
        assertTrue("the card shows its avatar and name line", name != null && name.isShown() && avatar.isShown());
        assertEquals("the card's name line", "Bob", name.getText().toString());
        Canvas drawn = new Canvas(Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888));
        avatar.draw(drawn);
        String initials = "";
        for (int i = 0; i < shadowOf(drawn).getTextHistoryCount(); i++) {
            initials += shadowOf(drawn).getDrawnTextEvent(i).text;
        }
        assertEquals("the card's avatar shows the person's initial", "B", initials);
        View nick = cardRow.findViewById(R.id.tv_nick);
        View time = cardRow.findViewById(R.id.chatting_time_tv);
        int lines = nick.getHeight() + (time.isShown() ? time.getHeight() : 0);
        int cardHeight = Math.max(avatar.getHeight(), name.getHeight());
        assertTrue("the card's row is " + cardRow.getHeight() + " px for a " + cardHeight + " px card and " + lines + " px of text",
                avatar.getWidth() > 0 && cardRow.getHeight() <= cardHeight + lines + 2 * name.getLineHeight());
        // The file's row: its card shows the file's name, and the row is as tall as the card and the
        // name line above it.
        View fileRow = shown.getChildAt(1);
        TextView fileName = (TextView) fileRow.findViewById(R.id.tv_file_name);
        View fileCard = fileRow.findViewById(R.id.container);
        View fileTime = fileRow.findViewById(R.id.chatting_time_tv);
        int fileLines = fileRow.findViewById(R.id.tv_nick).getHeight() + (fileTime.isShown() ? fileTime.getHeight() : 0);
        assertTrue("the file's card shows its name", fileName.isShown() && "report.pdf".contentEquals(fileName.getText()));
        assertTrue("the file's row is " + fileRow.getHeight() + " px for a " + fileCard.getHeight() + " px card and " + fileLines + " px of text",
                fileCard.isShown() && fileRow.getHeight() <= fileCard.getHeight() + fileLines + 2 * fileName.getLineHeight());
        // The chat's row on the conversation tab tells of the card with the person's name.
        ListView tab = MessageMenuTest.conversationTab();
        String tabRow = AgreedStart.texts(tab.getAdapter().getView(tab.getHeaderViewsCount(), null, tab));
        assertTrue(tabRow, tabRow.contains("\n" + page.getString(R.string.dt_im_trans_to_multiple_namecard_tip, "Bob") + "\n"));
    }

    /** Signed in as Alice, her single chat with Bob (into chat[0]) opened from its row on the conversation tab. */
    static ChatMsgActivity openChatWithBob(final Conversation[] chat) throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        AgreedStart.signIn(records, alice);
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { chat[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Bob", null, null, 1, bob.accountId);
        AgreedStart.idle();
        return MessageMenuTest.openFromTheConversationTab();
    }

    /** Opens the "+" panel and taps the entry with this title at its icon's centre, as a finger does. */
    public static void tapInPanel(ChatMsgActivity page, int title) throws Exception {
        assertTrue(page.inputPanel.getAddAppButton().performClick());
        AgreedStart.idle();
        View entry = MessageMenuTest.find(page.inputPanel, page.getString(title));
        assertNotNull("the + panel offers " + page.getString(title), entry);
        while (entry.findViewById(R.id.icon_container) == null) {
            entry = (View) entry.getParent();
        }
        View icon = entry.findViewById(R.id.icon_container);
        View decor = page.getWindow().getDecorView();
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        int x = at[0] + icon.getWidth() / 2, y = at[1] + icon.getHeight() / 2;
        assertTrue(page.getString(title) + "'s icon is " + icon.getWidth() + "x" + icon.getHeight() + " px at " + x + "," + y,
                icon.isShown() && icon.getWidth() > 0 && icon.getHeight() > 0 && x < decor.getWidth() && y < decor.getHeight());
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        AgreedStart.idle();
    }

    /** The messages the engine keeps of the conversation, into kept; their count. */
    public static int listed(Conversation conversation, List<Message> kept) {
        kept.clear();
        conversation.listPreviousMessages(null, 20, new Callback<List<Message>>() {
            public void onSuccess(List<Message> data) { kept.addAll(data); }
            public void onException(String code, String reason) { }
            public void onProgress(List<Message> data, int progress) { }
        });
        return kept.size();
    }

    /** The first view of the type, depth first. */
    static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device's photo library, as the media store answers the album: the photos' paths and sizes. */
    public static class MediaLibrary extends ContentProvider {
        static final List<String> photos = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE});
            for (String path : photos) {
                cursor.addRow(new Object[] {path, new File(path).length()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
