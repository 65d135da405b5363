/*
 * Sets the router's executor, initialises the router with the application and navigates to the PDF
 * provider path. The result must be a GDPdfServiceProvider whose activity class is set. The test
 * gets an object back rather than a screen, so it can check the type directly.
 */
package taurus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.doc.wps.GDPdfServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTableTest {

    @Test
    public void pdfProviderPathGivesTheProvider() {
        Router.setExecutor(ThreadPool.getInstance().getIoExecutor());
        Router.init(RuntimeEnvironment.getApplication());

        Object provider = Router.getInstance().build("/docPdf/Provider").navigation();

        assertTrue(provider instanceof GDPdfServiceProvider);
        // A null activity class would mean the provider came back without its page.
        assertNotNull(((GDPdfServiceProvider) provider).getActivityClass());
    }
}
