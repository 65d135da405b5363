/*
 * Drives AMSDKMeetingConfig.Builder, which turns a context, a meeting id and optional settings
 * into a key/value map for joining a meeting. The tests check that set values and defaults land
 * under the KEY_ constants, and how extra params collide with the matching setters. They also
 * check that build rejects an empty meeting id or a missing EGL base with
 * IllegalArgumentException.
 */
package com.obravex.meeting.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.obravex.meeting.api.render.AMSDKEglBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AMSDKMeetingConfigTest {

    /**
     * Robolectric's Application serves as the app context, and assertSame below requires the map
     * to hold this very instance.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void joinConfigCarriesTheSettingsAndDefaults() {
        AMSDKEglBase egl = new AMSDKEglBase();
        // A non-empty meeting id and an EGL base are the two inputs build insists on; every other
        // setter here is optional.
        Map<String, Object> config = new AMSDKMeetingConfig.Builder(context, "meeting-1")
                .setMeetingCode("123456")
                .setUserId("u1")
                .setEglBase(egl)
                .setDefaultMuteAudio(true)
                .addExtraParams("usePre", true)
                .build();

        assertSame(context, config.get(AMSDKMeetingConfig.KEY_APP_CONTEXT));
        assertEquals("meeting-1", config.get(AMSDKMeetingConfig.KEY_MEETING_UUID));
        assertEquals("123456", config.get(AMSDKMeetingConfig.KEY_MEETING_CODE));
        assertEquals("u1", config.get(AMSDKMeetingConfig.KEY_USER_ID));
        assertSame(egl, config.get(AMSDKMeetingConfig.KEY_EGL_BASE));
        assertEquals(true, config.get(AMSDKMeetingConfig.KEY_MUTE_AUDIO));
        // An extra param with a non-standard key goes into the map under that key, beside the
        // standard entries.
        assertEquals(true, config.get("usePre"));
        // Defaults for what was not set.
        assertEquals(true, config.get(AMSDKMeetingConfig.KEY_SPEAKER_ENABLED));
        assertEquals(true, config.get(AMSDKMeetingConfig.KEY_SECURE_TRANSPORT));
        // With no value set, the AEC dump size limit defaults to -1.
        assertEquals(-1, config.get(AMSDKMeetingConfig.KEY_AEC_DUMP_FILE_LIMITED_SIZE));
        // The user name key is present even when unset, mapped to null, so both containsKey and
        // get are checked.
        assertTrue(config.containsKey(AMSDKMeetingConfig.KEY_USER_NAME));
        assertNull(config.get(AMSDKMeetingConfig.KEY_USER_NAME));
    }

    @Test
    public void extraParamsUnderAStandardKeyWinUnlessTheyAreNull() {
        // Each extra param is added before its matching setter runs, so the results below show the
        // extra outliving a later setter call.
        Map<String, Object> config = new AMSDKMeetingConfig.Builder(context, "meeting-1")
                .setEglBase(new AMSDKEglBase())
                .addExtraParams(AMSDKMeetingConfig.KEY_USER_ID, "from-extra")
                .setUserId("from-setter")
                .addExtraParams(AMSDKMeetingConfig.KEY_USER_NAME, null)
                .setUserName("Zhang San")
                .build();

        // A non-null extra under a standard key overrides the setter's value.
        assertEquals("from-extra", config.get(AMSDKMeetingConfig.KEY_USER_ID));
        // A null extra does not erase the value the setter gave.
        assertEquals("Zhang San", config.get(AMSDKMeetingConfig.KEY_USER_NAME));
    }

    @Test
    public void aMeetingIdAndAnEglBaseAreRequired() {
        try {
            // The EGL base is set here, so the failure comes from the empty id alone.
            new AMSDKMeetingConfig.Builder(context, "").setEglBase(new AMSDKEglBase()).build();
            fail("empty meeting id accepted");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("meetingId"));
        }
        try {
            new AMSDKMeetingConfig.Builder(context, "meeting-1").build();
            fail("missing egl base accepted");
        } catch (IllegalArgumentException expected) {
            // The message names the missing field as "elgBase", the spelling the builder uses.
            assertTrue(expected.getMessage().contains("elgBase"));
        }
    }
}
