/*
 * Runs the disk's online preview end to end against a local AppServer seeded from Records. It
 * signs in, uploads a PDF through the disk page's bridge call, routes to the preview link built
 * from the upload's reply, and checks that the preview's web view loaded a URL whose body names
 * the file. The server is stopped in finally whatever the outcome. The document helper is the
 * condition the waits poll: it yields the web view only once something has been loaded into it.
 */
package taurus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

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

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.AppServer;
import server.Records;

/**
 * The cloud disk's online preview: the tenant lets documents be previewed online; a
 * PDF uploaded into a space through a disk page (biz.util.uploadAttachment) and opened by its
 * preview link asks the server to open it online and shows the document it answers (the server's
 * view of that file) in the preview's page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class DiskOnlinePreviewTest {

    @Test
    public void anUploadedPdfOpensInTheOnlinePreview() throws Exception {
        Records records = new Records();
        records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        JSONObject space = new JSONObject();
        space.put("type", "org");
        space.put("name", "Example Bureau");
        // The space object is read again below for its id, which the code never puts into it
        // itself.
        records.add("docs.space", space);
        // The tenant lets documents be previewed online (an administrator's setting).
        records.config("tenant", "tenant_config", "is_online_preview_edit_enabled", "true");
        AppServer server = AppServer.start(records);
        try {
            Application app = AgreedStart.signIn("alice", "Secret-123");
            WebView webView = WebPages.open("https://portal.example.com/disk/index.html");
            File report = new File(app.getFilesDir(), "report.pdf");
            Files.write(report.toPath(), "%PDF-1.4 quarterly report".getBytes(StandardCharsets.UTF_8));

            // The last argument "1" is the call's id: WebPages.answer(webView, "1") later fetches
            // the reply to this same call. A max of 1 lets one file be picked.
            WebPages.call(webView, "biz.util.uploadAttachment",
                    "{\"types\":[\"file\"],\"file\":{\"spaceId\":\"" + space.getString("id") + "\",\"max\":1}}", "1");
            Activity picker = AgreedStart.openNextStarted();
            ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
            // Answers the picker's pending request as if the user had chosen report.pdf through a
            // file URI.
            shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
            AgreedStart.waitUntil(() -> WebPages.answer(webView, "1") != null);
            // The reply nests the uploaded entries under data.result.data. The first entry carries
            // the spaceId, fileId and fileName that the preview link is built from.
            JSONObject file = WebPages.answer(webView, "1").getJSONObject("data").getJSONObject("result").getJSONArray("data").getJSONObject(0);

            Router.getInstance().build(Uri.parse("taurus://taurusclient/action/doc/preview?spaceId=" + file.getString("spaceId")
                    + "&dentryId=" + file.getString("fileId") + "&fileName=" + file.getString("fileName"))).navigation();
            Activity preview = AgreedStart.openNextStarted();
            assertTrue(preview instanceof CDocumentsPreviewActivity);
            AgreedStart.waitUntil(() -> document(preview) != null);
            String url = shadowOf(document(preview)).getLastLoadedUrl();
            assertNotNull("the preview shows the document", url);
            // Fetches the loaded URL's body directly and looks for the heading the server renders
            // with the file's name.
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>report.pdf</h1>"));
            }
        } finally {
            server.stop();
        }
    }

    /** The page the preview shows the document in, once it loaded one. */
    private static WebView document(Activity preview) {
        ViewGroup container = preview.findViewById(R.id.web_container);
        // Stays null until the container exists and its first child is a WebView.
        if (container == null || container.getChildCount() == 0 || !(container.getChildAt(0) instanceof WebView)) {
            return null;
        }
        WebView view = (WebView) container.getChildAt(0);
        // A WebView that has loaded nothing yet also counts as absent, so the wait above keeps
        // polling.
        return shadowOf(view).getLastLoadedUrl() == null ? null : view;
    }
}
