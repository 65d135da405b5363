package taurus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.MimeTypeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The mime type of a file: taken from its extension for an upload to the disk, and re-derived for
 * a file whose given type is unspecific where the system table has no entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilesMimeTypeTest {

    @Test
    public void aVersionedDocumentNameGetsTheTypeOfItsLastExtension() {
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        assertEquals("application/pdf", DiskUtils.INSTANCE.getMimeType("/sdcard/Download/report.v2.pdf"));
    }

    @Test
    public void docxXlsxAndPptxFilesGetTheirOpenXmlTypes() {
        shadowOf(MimeTypeMap.getSingleton()).clearMappings();
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                FileIconHelper.INSTANCE.getMimeType("report.docx", "application/octet-stream"));
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                FileIconHelper.INSTANCE.getMimeType("budget.xlsx", "application/octet-stream"));
        assertEquals("application/vnd.openxmlformats-officedocument.presentationml.presentation",
                FileIconHelper.INSTANCE.getMimeType("slides.pptx", ""));
    }
}
