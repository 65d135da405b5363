package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.taurus.activity.AccountSecurityActivity;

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
}
