package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.web.WebPages;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.cdocuments.ui.activity.CDocumentsPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import server.AppServer;
import server.Records;

/**
 * The cloud disk: after the sign-in, a page of the disk asks to upload an attachment
 * into a space (biz.util.uploadAttachment, two at most); the user picks two files of the phone in
 * the system's picker, both are uploaded and entered into the space, the page gets them and the
 * space lists them (the disk page's listing on the server). Opened
 * from the disk (its preview link), the file shows its name and offers its download, which saves
 * the same bytes to the phone; the download done, the menu offers to open it with another app,
 * which it is handed to. The page lies between the header and the menu, whose icons show.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class DiskUploadTest {

    @Test
    public void aPickedFileIsUploadedIntoTheSpaceAndDownloadedBack() throws Exception {
        Records records = new Records();
        records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        JSONObject space = new JSONObject();
        space.put("type", "org");
        space.put("name", "Example Bureau");
        records.add("docs.space", space);
        // The tenant lets documents be downloaded (an administrator's setting).
        records.config("tenant", "tenant_config", "is_doc_download_enabled", "true");
        AppServer server = AppServer.start(records);
        try {
            Application app = AgreedStart.signIn("alice", "Secret-123");
            WebView webView = WebPages.open("https://portal.example.com/disk/index.html");
            File report = new File(app.getFilesDir(), "report.txt");
            Files.write(report.toPath(), "quarterly report".getBytes(StandardCharsets.UTF_8));
            File notes = new File(app.getFilesDir(), "notes.txt");
            Files.write(notes.toPath(), "notes".getBytes(StandardCharsets.UTF_8));

            WebPages.call(webView, "biz.util.uploadAttachment",
                    "{\"types\":[\"file\"],\"file\":{\"spaceId\":\"" + space.getString("id") + "\",\"max\":2}}", "1");
            Activity picker = AgreedStart.openNextStarted();
            // The system's document picker: the user picks the report and the notes.
            ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            shadowOf(picker).getNextStartedActivity();
            ClipData picked = ClipData.newRawUri("files", Uri.fromFile(report));
            picked.addItem(new ClipData.Item(Uri.fromFile(notes)));
            Intent both = new Intent();
            both.setClipData(picked);
            shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, both);
            AgreedStart.waitUntil(() -> WebPages.answer(webView, "1") != null);

            JSONObject answer = WebPages.answer(webView, "1").getJSONObject("data");
            assertEquals("0", answer.getString("errorCode"));
            assertEquals("file", answer.getJSONObject("result").getString("type"));
            JSONArray files = answer.getJSONObject("result").getJSONArray("data");
            assertEquals(2, files.size());
            // The two uploads run side by side: the page gets them as each is done.
            JSONObject file = files.getJSONObject(files.getJSONObject(0).getString("fileName").equals("report.txt") ? 0 : 1);
            assertEquals("report.txt", file.getString("fileName"));
            assertEquals(16, file.getLongValue("fileSize"));
            assertEquals(space.getString("id"), file.getString("spaceId"));
            // The disk's page lists the space: both files are there.
            try (InputStream in = new URL("http://127.0.0.1:8080/api/dingdisk/v1/dentry/list?spaceId=" + space.getString("id")).openStream()) {
                JSONArray listed = JSON.parseArray(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("content"));
                assertEquals(2, listed.size());
                assertTrue(listed.toJSONString(), listed.toJSONString().contains("\"report.txt\"") && listed.toJSONString().contains("\"notes.txt\""));
            }

            Router.getInstance().build(Uri.parse("taurus://taurusclient/action/doc/preview?spaceId=" + file.getString("spaceId")
                    + "&dentryId=" + file.getString("fileId"))).navigation();
            Activity preview = AgreedStart.openNextStarted();
            assertTrue(preview instanceof CDocumentsPreviewActivity);
            AgreedStart.waitUntil(() -> AgreedStart.texts(preview.getWindow().getDecorView()).contains("report.txt")
                    && button(preview.getWindow().getDecorView(), preview.getString(R.string.cdocument_download)) != null);
            assertTrue(AgreedStart.texts(preview.getWindow().getDecorView()).contains("report.txt"));
            View download = button(preview.getWindow().getDecorView(), preview.getString(R.string.cdocument_download));
            assertNotNull(download);
            // The page with its download button lies between the header and the menu at
            // the bottom, whose entries show their icons.
            AgreedStart.idle();
            View header = preview.findViewById(R.id.action_bar);
            View bottomMenu = preview.findViewById(R.id.bottom_menu);
            View content = preview.findViewById(android.R.id.content);
            assertTrue("header " + place(header) + ", download " + place(download) + ", menu " + place(bottomMenu) + " in " + place(content),
                    top(header) == top(content) && top(download) >= top(header) + header.getHeight() && download.getHeight() > 0
                    && top(download) + download.getHeight() <= top(bottomMenu) && top(bottomMenu) + bottomMenu.getHeight() == top(content) + content.getHeight());
            View icon = bottomMenu.findViewById(R.id.menu_icon);
            assertTrue("menu icon is " + icon.getWidth() + "x" + icon.getHeight(), icon.isShown() && icon.getWidth() >= 20 && icon.getHeight() >= 20);

            // Download: the user allows the storage the app asks for; the same bytes are saved to
            // the phone, where the app's downloaded media are kept.
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            download.performClick();
            File media = new File(app.getCacheDir(), "space_media");
            // Kept as the wait found it: a second walk may meet the partial file while it is renamed.
            File[] saved = new File[1];
            AgreedStart.waitUntil(() -> (saved[0] = saved(media, report)) != null);
            assertNotNull("the file is saved to the phone", saved[0]);
            // The download panel told the progress apart from its words. The saved file
            // may show before the download's end reaches the page: its new menu tells that it has.
            AgreedStart.waitUntil(() -> WebPages.clickable(bottomMenu, preview.getString(R.string.cdocument_open_with_third_app)) != null);
            TextView progress = preview.findViewById(R.id.menu_extend_info);
            String told = progress.getText().toString();
            assertTrue(told, told.matches(java.util.regex.Pattern.quote(preview.getString(R.string.cdocument_menu_download_tip)) + ": 16 B/16 B"));

            // Downloaded, the bottom menu offers to open the file with another app in place of the
            // download; confirmed, the file is handed to the app the user picks.
            assertFalse(shows(bottomMenu, preview.getString(R.string.cdocument_download)));
            WebPages.clickable(bottomMenu, preview.getString(R.string.cdocument_open_with_third_app)).performClick();
            AgreedStart.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AgreedStart.waitUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
            Intent view = shadowOf(preview).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("text/plain", view.getType());
        } finally {
            server.stop();
        }
    }

    /** The file under dir with the same bytes as the original, or null. */
    private static File saved(File dir, File original) {
        try (Stream<Path> files = Files.walk(dir.toPath())) {
            byte[] bytes = Files.readAllBytes(original.toPath());
            return files.filter(Files::isRegularFile).filter(path -> {
                try {
                    return Arrays.equals(bytes, Files.readAllBytes(path));
                } catch (IOException e) {
                    return false;
                }
            }).map(Path::toFile).findFirst().orElse(null);
        } catch (IOException | UncheckedIOException e) {
            // the download's partial file may be renamed while the tree is walked: look again later
            return null;
        }
    }

    /** Whether a shown text under view reads text. */
    private static boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    private static String place(View view) {
        return view.getWidth() + "x" + view.getHeight() + " at y=" + top(view);
    }

    private static View button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
