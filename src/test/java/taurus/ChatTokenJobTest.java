package taurus;

import static org.junit.Assert.assertTrue;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.alibaba.wukong.auth.AuthService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import server.Records;

/**
 * The chat engine's token: signed in through the login page, the IM engine, holding no
 * token, asks AuthTokenProvider for one; the login through AccountService reaches the server,
 * and with the session's chat token the engine is authed and the IM sign-in completes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class ChatTokenJobTest {

    @After
    public void stopServer() {
        AgreedStart.stopServer();
    }

    @Test
    public void signedInTheChatEngineGetsItsTokenFromTheServer() throws Exception {
        Records records = new Records();
        AgreedStart.signIn(records, records.addAccount("alice", "Secret-123", "Alice", records.addOrganisation("Example Bureau")));

        AgreedStart.waitUntil(() -> AuthService.getInstance().isLogin());
        assertTrue(AuthService.getInstance().isLogin());
    }
}
