package com.obvivex.emmsdk.core.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.emmsdk.ManagedDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (its key check stays in force), the EMM server asks a
 * registered device for a picture (cmd 53): the device uploads the named file to the server's
 * picture upload and, the upload accepted, deletes its copy.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = StartApp.ShadowSystemBinding.class)
public class PushedPictureUploadTest {

    @Test
    public void theNamedPictureReachesTheServer() throws Exception {
        Application app = AgreedStart.start();
        EmmServer emm = EmmServer.start();
        try {
            ManagedDevice.register(app, emm);
            File picture = new File(app.getFilesDir(), "capture-1.jpg");
            byte[] content = "picture bytes \r\n--not a boundary".getBytes(StandardCharsets.ISO_8859_1);
            Files.write(picture.toPath(), content);

            ManagedDevice.push(app, "53", "f-53-1", "{\"fileName\":" + JSONObject.quote(picture.getPath()) + "}");

            AgreedStart.waitUntil(() -> !picture.exists());
            assertEquals(1, emm.uploads().size());
            EmmServer.Upload upload = emm.uploads().get(0);
            assertEquals("t_id=tenant-7&cmdType=53", upload.query);
            assertEquals("capture-1.jpg", upload.fileName);
            assertArrayEquals(content, upload.content);
            assertFalse(picture.exists());
        } finally {
            emm.stop();
        }
    }
}
