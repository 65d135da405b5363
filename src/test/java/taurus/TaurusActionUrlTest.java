package taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.taurus.avmeeting.impl.dingtalk.TaurusTelConfInterfaceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's own taurus links (scheme, host, path and action prefix come from the settings
 * taurus_scheme, taurus_host, taurus_path and taurus_path_action) are told apart by TaurusUrlUtils,
 * which the web layer asks before it routes them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaurusActionUrlTest {

    @Before
    public void setUp() {
        TaurusManager.init(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void theMeetingGuideLinkIsAnActionUrl() {
        String guide = new TaurusTelConfInterfaceImpl().getTelConfHelperUri();

        assertTrue(TaurusUrlUtils.isTaurusActionUrl(guide));
        assertEquals("avmeeting/to_notify_guide", TaurusUrlUtils.extractActionPath(guide));
        assertFalse(TaurusUrlUtils.isTaurusUrl(guide));
    }

    @Test
    public void otherHostsAndPlainWebPagesAreNotTaurusLinks() {
        assertFalse(TaurusUrlUtils.isTaurusActionUrl("taurus://elsewhere/action/avmeeting/live"));
        assertEquals("", TaurusUrlUtils.extractActionPath("https://127.0.0.1/action/avmeeting/live"));
        // the mini-app link TinyAppShareService builds: scheme, host and the page path alone
        assertTrue(TaurusUrlUtils.isTaurusUrl("taurus://taurusclient/?appId=1&type=2"));
        assertFalse(TaurusUrlUtils.isTaurusUrl("taurus://taurusclient/other?appId=1"));
    }
}
