package com.alibaba.laiwang.xpn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.alibaba.wukong.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The push channel's registration id lives in the default preferences, where AccountManager,
 * NotificationSignService and NotificationConfigService read "xpn_key_regid".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTokenStoreTest {

    /** A channel of its own type; the vendor channels differ only in their SDK calls. */
    private static class TestChannel extends BasePushChannel {
        @Override
        protected void innerStopXpnLocal(Callback<Void> callback) {
            callback.onSuccess(null);
        }

        @Override
        protected int getType() {
            return 99;
        }

        @Override
        public void unbindDevice() {
        }
    }

    @Test
    public void channelAndAppShareTheRegistrationId() {
        Application app = RuntimeEnvironment.getApplication();
        // The channels keep their context and store in statics; an earlier test's start left its own.
        BasePushChannel.mContext = null;
        BasePushChannel.mPrefsTools = null;
        TestChannel channel = new TestChannel();
        channel.init(app);

        // No registration yet: no token, and the registration counts as expired.
        assertNull(channel.getToken());
        assertFalse(channel.isRegistered());
        assertTrue(channel.isExpired());

        // A registration made an hour ago, as the app's readers see it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("xpn_key_regid", "rid-1")
                .putLong("xpn_key_reg_time" + 99, System.currentTimeMillis() - 3_600_000L)
                .commit();

        assertEquals("rid-1", channel.getToken());
        assertTrue(channel.isRegistered());
        assertFalse(channel.isExpired());
    }
}
