/*
 * A Robolectric test seeds the local server's records with an organisation, two accounts, tenant
 * settings, a document space and a docx entry, then signs Alice in and makes her single chat with
 * Bob. The disk web page shares the entry through the contact picker into that chat, and the chat
 * page, opened from the conversation tab, offers "edit online" on the shared file's row. The
 * editor activity is built from the intent that tap records. It is then checked against the
 * server's docs.doc record, first for the URL it loads and then, after the page is closed, for the
 * quit flag and the links back to the chat's message. The helper document tells when the editor
 * has loaded a page.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.cdocuments.ui.activity.CDocumentsPreviewActivity;
import com.alibaba.taurus.web.WebPages;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.AppServer;
import server.Records;
import taurus.R;

/**
 * The document editor page: a document shared into a chat is edited online from its
 * row: the row's "edit online" opens the document's editor page on what the server opened for
 * editing, and closing the page ends the edit on the server for that chat's message.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ChatFileEditTest {

    /**
     * JUnit runs this after the test whether it passes or fails, so the server the sign-in started
     * does not outlive the test.
     */
    @After
    public void tearDown() {
        AgreedStart.stopServer();
    }

    @Test
    public void aChatsDocumentOpensInTheEditorAndClosingEndsTheEdit() throws Exception {
        Records records = new Records();
        Records.Organisation bureau = records.addOrganisation("Example Bureau");
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", bureau);
        Records.Account bob = records.addAccount("bob", "Secret-456", "Bob", bureau);
        // The tenant lets documents be previewed and edited online (an administrator's settings).
        records.config("tenant", "tenant_config", "is_online_preview_edit_enabled", "true");
        records.config("tenant", "tenant_config", "is_online_edit_enabled", "true");
        JSONObject space = new JSONObject();
        space.put("type", "org");
        space.put("belongId", bureau.id);
        space.put("name", "Example Bureau");
        space.put("spaceType", 1);
        records.add("docs.space", space);
        JSONObject report = new JSONObject();
        // The space map had no id put into it, so its id is read only after records.add has stored
        // it; the entry refers to the space by it.
        report.put("spaceId", space.getString("id"));
        report.put("parentId", "0");
        report.put("name", "report.docx");
        report.put("extension", "docx");
        report.put("mediaId", "@report-media");
        report.put("size", 1234L);
        report.put("encrypted", false);
        records.add("docs.dentry", report);
        AgreedStart.signIn(records, alice);
        // A one-element array lets the anonymous callback hand the conversation out; chat[0] stays
        // null if onException is called instead.
        Conversation[] chat = new Conversation[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            public void onSuccess(Conversation data) { chat[0] = data; }
            public void onException(String code, String reason) { }
            public void onProgress(Conversation data, int progress) { }
        }, "Bob", null, null, 1, bob.accountId);
        // Running the queued work lets the callback fill chat[0], which is read at the end of the
        // test.
        AgreedStart.idle();
        // The disk's page shares the document to the chat with Bob.
        WebView disk = WebPages.open("https://portal.example.com/disk/index.html");
        // The files argument carries the entry's own JSON, so the shared file matches the record
        // made above.
        WebPages.call(disk, "shareDiskFileToIM", "{\"files\":[" + report.toJSONString() + "]}", "1");
        Activity picker = AgreedStart.openNextStarted();
        // The picker's list fills after it opens, so the test waits until a clickable "Bob" exists
        // before tapping it.
        AgreedStart.waitUntil(() -> WebPages.clickable(picker.getWindow().getDecorView(), "Bob") != null);
        WebPages.clickable(picker.getWindow().getDecorView(), "Bob").performClick();
        AgreedStart.idle();
        AgreedStart.openNextStarted().findViewById(taurus.AppResources9.IdResources.btn_send).performClick();
        AgreedStart.idle();

        ChatMsgActivity page = MessageMenuTest.openFromTheConversationTab();
        ListView shown = page.getMsgListView();
        // Exactly one row is expected: the shared document is the chat's only message.
        AgreedStart.waitUntil(() -> shown.getCount() == 1);
        View row = shown.getAdapter().getView(0, null, shown);
        // The edit control is found on the row by its text and is null when the row has none.
        View edit = WebPages.clickable(row, page.getString(R.string.taurus_im_space_file_edit_online));
        assertNotNull("the row offers to edit the document online", edit);
        assertTrue(edit.performClick());
        AgreedStart.idle();
        // Under Robolectric a click only records the started intent, so the test builds the editor
        // from that intent, and setup runs it through create, start and resume.
        ActivityController<CDocumentsPreviewActivity> opened = Robolectric.buildActivity(CDocumentsPreviewActivity.class,
                shadowOf(page.getApplication()).getNextStartedActivity()).setup();
        Activity editor = opened.get();
        AgreedStart.waitUntil(() -> document(editor) != null);
        // The first docs.doc record is the one the editor's opening made, so its type must read
        // "edit".
        JSONObject doc = AppServer.running().records().list("docs.doc").get(0);
        assertEquals("opened for editing", "edit", doc.getString("type"));
        String url = shadowOf(document(editor)).getLastLoadedUrl();
        assertEquals(doc.getString("docUrl"), url);
        // The URL is fetched from the running server, and its page names the document in a
        // heading.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>report.docx</h1>"));
        }

        // The user leaves the editor: the server ends the edit of the chat's document.
        editor.onBackPressed();
        // Back alone does not destroy the activity here, so the controller drives it through
        // pause, stop and destroy.
        opened.pause().stop().destroy();
        // The test polls the same record object it read before, so the wait ends only when the
        // server sets quit on that object.
        AgreedStart.waitUntil(() -> doc.getBooleanValue("quit"));
        assertEquals(doc.getString("dentryId"), doc.getString("bizId"));
        // bizInfo is a JSON string that names the chat and the message the document was opened
        // from.
        JSONObject message = JSONObject.parseObject(doc.getString("bizInfo"));
        assertEquals(chat[0].conversationId(), message.getString("cid"));
        // Opened from its row, the file was linked to its message.
        assertEquals(message.getString("msgId"), AppServer.running().records().find("docs.dentry", doc.getString("dentryId")).getString("msgId"));
    }

    /** The page the editor shows the document in, once it loaded one. */
    private static WebView document(Activity editor) {
        ViewGroup container = editor.findViewById(R.id.web_container);
        // Returns null while the container is missing, empty, or holds something other than a
        // WebView first.
        if (container == null || container.getChildCount() == 0 || !(container.getChildAt(0) instanceof WebView)) {
            return null;
        }
        WebView view = (WebView) container.getChildAt(0);
        // A WebView that has loaded no URL yet counts as not showing the document, so waits on
        // this helper keep polling.
        return shadowOf(view).getLastLoadedUrl() == null ? null : view;
    }
}
