package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.taurus.docinterface.Document;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Documents: a local office document and a PDF open through the document service the
 * app registers, behind the office engine's licence expiry (empty as shipped: the expiry tip
 * shows); with a later expiry set in the app's config they open in the engine's page, which shows
 * the file. The unsupported type and the empty path open nothing.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class DocumentPreviewTest {

    private Application app;
    private Activity chat;

    @Before
    public void setUp() throws Exception {
        app = AgreedStart.start();
        chat = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void documentsOpenOnlyWithinTheLicenceAndOnlyOfSupportedTypes() throws Exception {
        // The document service keeps its registered pages for the process, so one test does both.
        open(localFile("notes.xyz"));
        assertEquals(app.getString(R.string.unsupport_document_type), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowToast.reset();
        open("");
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());

        ShadowToast.reset();
        String docx = localFile("report.docx");
        open(docx);
        assertEquals(app.getString(R.string.wps_expired_tip), ShadowToast.getTextOfLatestToast());
        assertNull("no preview behind the expired licence", shadowOf(app).getNextStartedActivity());

        // The test's own call sets a later expiry in the app's config, as a configured app has.
        app.getSharedPreferences("config_sp", Context.MODE_PRIVATE).edit()
                .putString(ConfigUtils.buildPrefKey("app", "app_config", "wps_expired_time"),
                        String.valueOf(System.currentTimeMillis() + 86_400_000L)).commit();
        open(docx);
        assertEquals(docx, shownPath(shadowOf(app).getNextStartedActivity()));

        String pdf = localFile("contract.pdf");
        open(pdf);
        assertEquals(pdf, shownPath(shadowOf(app).getNextStartedActivity()));
    }

    private void open(String path) {
        Document document = new Document();
        document.filePath = path;
        DocumentRouter.getInstance().getDocumentService().openDocument(chat, document);
        AgreedStart.idle();
    }

    /** Opens the page the intent names and returns the text it shows. */
    private String shownPath(Intent intent) throws Exception {
        Activity page = AgreedStart.open(intent);
        android.view.ViewGroup content = page.findViewById(android.R.id.content);
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    private String localFile(String name) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("content of " + name).getBytes("UTF-8"));
        }
        return file.getAbsolutePath();
    }
}
