package taurus;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalk.doc.WEDocInterfaceImpl;
import com.alibaba.dingtalk.holmes.HolmesImpl;
import com.alibaba.dingtalk.holmesinterface.HolmesInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The manifest's "$Classpath:Interface:Implementation" meta-data, loaded when the app (the
 * manifest's LauncherApplication) starts, lets ServiceLocator build the implementation.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceRoutesTest {

    @Test
    public void holmesResolvesToItsImplementationOnce() {
        HolmesInterface holmes = HolmesInterface.getInterfaceImpl();
        assertTrue(holmes.getClass().getName(), holmes instanceof HolmesImpl);
        // What a route builds is cached: later lookups get the same, initialised instance.
        assertSame(holmes, HolmesInterface.getInterfaceImpl());
    }

    @Test
    public void routeWinsOverTheRegistrysEmptyGeneratedPlugin() {
        // The registry maps WEDocInterface to a generated WEDocInterface$$Impl that has no
        // behaviour; the locator marks it empty and takes the route instead.
        WEDocInterface doc = WEDocInterface.getInterfaceImpl();
        assertTrue(doc.getClass().getName(), doc instanceof WEDocInterfaceImpl);
    }
}
