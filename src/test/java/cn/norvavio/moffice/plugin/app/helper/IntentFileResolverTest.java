/*
 * Checks how IntentFileResolver names and saves a file shared as a content uri. The Robolectric
 * content resolver serves fixed bytes for the uri. An activity is started with an ACTION_VIEW
 * intent carrying it. openSharedFile reports the saved path to a callback. Each test then checks
 * the file's name and that its bytes equal the served ones.
 */
package cn.norvavio.moffice.plugin.app.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import cn.norvavio.moffice.plugin.app.AppInfo2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntentFileResolverTest {

    @Test
    public void sharedStreamWithoutNameOrTypeIsSavedUnderTheFormatItsContentShows() throws Exception {
        AppInfo2.getInstance().init(RuntimeEnvironment.getApplication());
        byte[] docx = zipWith("word/document.xml");
        Uri uri = Uri.parse("content://com.example.share/files/report");
        // The shadow resolver answers openInputStream for this uri with these bytes, so no real
        // provider is needed. The stream can be read only once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(docx));
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW).setData(uri)).setup().get();

        AtomicReference<String> opened = new AtomicReference<>();
        // The path is read right after the call, so the callback must already have run. Otherwise
        // opened.get() is null and new File(null) throws a NullPointerException.
        new IntentFileResolver(activity).openSharedFile(opened::set);

        File file = new File(opened.get());
        // The uri's last segment "report" has no extension. The expected ".docx" can come only
        // from the content, a zip holding word/document.xml.
        assertEquals("report.docx", file.getName());
        assertTrue(file.isFile());
        assertArrayEquals(docx, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void sharedStreamNamedOnlyByItsPathKeepsThatName() throws Exception {
        // AppInfo2 is set up with the test application before the resolver is built, as in the
        // other test.
        AppInfo2.getInstance().init(RuntimeEnvironment.getApplication());
        byte[] body = "plain bytes".getBytes("UTF-8");
        // Unlike the first test, the path already ends in ".bin", and the bytes are not a zip, so
        // the content gives no format of its own.
        Uri uri = Uri.parse("content://com.example.share/files/report.bin");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(body));
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW).setData(uri)).setup().get();

        AtomicReference<String> opened = new AtomicReference<>();
        new IntentFileResolver(activity).openSharedFile(opened::set);

        // The name is the path's stem and its extension, each once.
        File file = new File(opened.get());
        assertEquals("report.bin", file.getName());
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    /**
     * The result is a minimal zip holding one entry with a tiny XML body. The entry's name is what
     * the first test relies on.
     */
    private static byte[] zipWith(String entry) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write("<w:document/>".getBytes("UTF-8"));
            zip.closeEntry();
        }
        // The try block has closed the ZipOutputStream by this point. Closing writes the zip's
        // central directory, so the bytes form a complete archive.
        return bytes.toByteArray();
    }
}
