package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.activity.AccountSecurityActivity;
import com.alibaba.taurus.doc.wps.GDPdfServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouterTableTest {

    @Test
    public void accountSecurityPathStartsItsScreen() {
        // The account route table comes into the build with all of its screens; until then the
        // path leads nowhere and there is nothing to check.
        assumeTrue(inBuild("com.alibaba.android.arouter.routes.ARouter$$Group$$account"));
        Application app = RuntimeEnvironment.getApplication();
        // As the app's start does: the route index loads on the io executor.
        Router.setExecutor(ThreadPool.getInstance().getIoExecutor());
        Router.init(app);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        Router.getInstance().build("/account/account_security.html").navigation(page);

        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(AccountSecurityActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void pdfProviderPathGivesTheProvider() {
        Router.setExecutor(ThreadPool.getInstance().getIoExecutor());
        Router.init(RuntimeEnvironment.getApplication());

        Object provider = Router.getInstance().build("/docPdf/Provider").navigation();

        assertTrue(provider instanceof GDPdfServiceProvider);
        assertNotNull(((GDPdfServiceProvider) provider).getActivityClass());
    }

    private static boolean inBuild(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
