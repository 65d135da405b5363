/*
 * Drives the cloud file preview end to end: it adds an organisation space to the records, signs
 * alice in, and has a disk web page upload three files into that space through
 * biz.util.uploadAttachment, answering the file picker with their URIs. The uploaded list is read
 * from the page's answer to call "1". After setting a 5000 ms media info for every source and a
 * licence expiry one day ahead, each file is opened by its preview route; openAfterDownload checks
 * the download dialog, waits for it to hand over, and returns the page that follows. The picture
 * must show at its 40 px width without an action bar, the video must be playing, and the document
 * page must show the path of a file holding exactly "report".
 */
package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.cdocuments.localpreview.DocDownloadDialogActivity;
import com.alibaba.taurus.cdocuments.localpreview.PreviewActivity;
import com.alibaba.taurus.media.video.mp.TaurusVideoView;
import com.alibaba.taurus.web.WebPages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import server.Records;

/**
 * Preview a cloud file after its download; the picture and video preview after a
 * download: files uploaded into a space from a disk page, opened by their preview links, are
 * downloaded in the download dialog and then shown on the phone: the picture and the video in the
 * preview page, the document in the office engine's page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class CloudFileDownloadPreviewTest {

    @After
    public void tearDown() {
        // Runs after each test, also on failure, so the server does not outlive it.
        AgreedStart.stopServer();
    }

    @Test
    public void aPictureAVideoAndADocumentOpenAfterTheirDownload() throws Exception {
        Records records = new Records();
        Records.Account alice = records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau"));
        JSONObject space = new JSONObject();
        space.put("type", "org");
        space.put("name", "Example Bureau");
        // The space's "id" is read back below when the upload names its space, so adding it must
        // give it one.
        records.add("docs.space", space);
        Application app = AgreedStart.signIn(records, alice);
        WebView webView = WebPages.open("https://portal.example.com/disk/index.html");
        // newRawUri starts the clip with the picture; the video and the document are added as
        // further items, three URIs in all.
        ClipData picked = ClipData.newRawUri("files", Uri.fromFile(file(app, "photo.png", null)));
        picked.addItem(new ClipData.Item(Uri.fromFile(file(app, "clip.mp4", "video"))));
        picked.addItem(new ClipData.Item(Uri.fromFile(file(app, "report.docx", "report"))));
        // At most 3 files, into the space added above.
        WebPages.call(webView, "biz.util.uploadAttachment",
                "{\"types\":[\"file\"],\"file\":{\"spaceId\":\"" + space.getString("id") + "\",\"max\":3}}", "1");
        Activity picker = AgreedStart.openNextStarted();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).getNextStartedActivity();
        Intent result = new Intent();
        result.setClipData(picked);
        // Answers the picker's request with RESULT_OK and the three picked URIs.
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // Waits until the page has an answer for call "1".
        AgreedStart.waitUntil(() -> WebPages.answer(webView, "1") != null);
        // The uploaded entries sit under data.result.data of that answer.
        JSONArray files = WebPages.answer(webView, "1").getJSONObject("data").getJSONObject("result").getJSONArray("data");
        // The decoder reads the clip as five seconds of video; the office engine's licence runs
        // to tomorrow (the test's own call, as in a configured app).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Now plus 86,400,000 ms is one day ahead, stored as a string under the key ConfigUtils
        // builds from the three names.
        app.getSharedPreferences("config_sp", Context.MODE_PRIVATE).edit()
                .putString(ConfigUtils.buildPrefKey("app", "app_config", "wps_expired_time"),
                        String.valueOf(System.currentTimeMillis() + 86_400_000L)).commit();

        Activity picture = openAfterDownload(app, files, "photo.png");
        assertTrue(picture instanceof PreviewActivity);
        assertNull("no system bar above the picture", ((PreviewActivity) picture).getSupportActionBar());
        ImageView shown = picture.findViewById(R.id.iv_image);
        // 40 is the width of the 40x30 PNG that file() writes.
        assertEquals(40, shown.getDrawable().getIntrinsicWidth());

        Activity video = openAfterDownload(app, files, "clip.mp4");
        assertTrue(video instanceof PreviewActivity);
        // Playing depends on the 5000 ms media info set above.
        assertTrue("the clip plays", ((TaurusVideoView) video.findViewById(R.id.video)).getPlayer().isPlaying());

        Activity document = openAfterDownload(app, files, "report.docx");
        // The document page's first content child is a TextView whose text is the downloaded
        // file's path.
        String path = ((TextView) ((ViewGroup) document.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        // The path must end with the file name, and the file must hold exactly the uploaded
        // "report" in UTF-8.
        assertTrue(path, path.endsWith("report.docx") && new String(Files.readAllBytes(new File(path).toPath()), "UTF-8").equals("report"));
    }

    /** Opens the file by its preview link: the download dialog, then the page it hands the download to. */
    private static Activity openAfterDownload(Application app, JSONArray files, String name) throws Exception {
        // Every entry whose fileName matches is routed; with the three distinct names here that is
        // one each.
        for (int i = 0; i < files.size(); i++) {
            JSONObject file = files.getJSONObject(i);
            if (name.equals(file.getString("fileName"))) {
                Router.getInstance().build(Uri.parse("taurus://taurusclient/action/doc/preview?spaceId=" + file.getString("spaceId")
                        + "&dentryId=" + file.getString("fileId") + "&fileName=" + name)).navigation();
            }
        }
        Activity dialog = AgreedStart.openNextStarted();
        assertTrue(dialog instanceof DocDownloadDialogActivity);
        // The dialog's Cancel shows its word, with a size, inside the window.
        TextView cancel = dialog.findViewById(R.id.tv_cancel);
        // at[1] receives the view's top in window coordinates.
        int[] at = new int[2];
        cancel.getLocationInWindow(at);
        // The bottom must fit in the window: a top of 1700 with a height of 120 needs a root at
        // least 1820 px tall.
        assertTrue("Cancel is " + cancel.getWidth() + "x" + cancel.getHeight() + " at " + at[1], cancel.isShown()
                && cancel.getWidth() > 0 && cancel.getHeight() > 0 && at[1] + cancel.getHeight() <= cancel.getRootView().getHeight());
        assertEquals("Cancel", cancel.getText().toString());
        // The dialog starts the next page once the download is done; this waits for that start.
        AgreedStart.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Handing over the download also finishes the dialog.
        assertTrue(dialog.isFinishing());
        return AgreedStart.openNextStarted();
    }

    private static File file(Context app, String name, String text) throws Exception {
        File file = new File(app.getFilesDir(), name);
        // Names ending in .png get a black 40x30 RGB image; any other name gets text as UTF-8, so
        // text must not be null for those.
        if (name.endsWith(".png")) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        } else {
            Files.write(file.toPath(), text.getBytes("UTF-8"));
        }
        return file;
    }
}
