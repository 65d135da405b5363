package com.obvivex.emmsdk.core.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alibaba.taurus.AgreedStart;
import com.alibaba.taurus.StartApp;
import com.obvivex.dingguard.api.EmmGuardSDK;
import com.obvivex.emmsdk.api.EmmSDK;
import com.obvivex.emmsdk.service.PushExecuteService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.EmmServer;

/**
 * After the app's start and the SDK's set-up (EmmSDK.init; its key check is posted for later and
 * stays in force), the EMM server asks a registered device for a picture (cmd 53): the device
 * uploads the named file to the server's picture upload and, the upload accepted, deletes its copy.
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
            emm.addUser("tenant-7", "alice", "token-a");
            EmmSDK.init(app);
            BlockingQueue<Integer> results = new ArrayBlockingQueue<>(1);
            EmmGuardSDK.emmGuardManager.activate(EmmServer.HOST, String.valueOf(EmmServer.PORT), "tenant-7", "token-a",
                    "umid-1", "alice", (status, msg) -> results.add(status));
            assertEquals(Integer.valueOf(1), results.poll(20, TimeUnit.SECONDS));
            File picture = new File(app.getFilesDir(), "capture-1.jpg");
            byte[] content = "picture bytes \r\n--not a boundary".getBytes(StandardCharsets.ISO_8859_1);
            Files.write(picture.toPath(), content);

            shadowOf(app).clearStartedServices();
            EmmGuardSDK.emmGuardManager.processPushJson("{\"header\":{\"cmd\":[\"53\"],\"flownum\":\"f-53-1\",\"version\":\"1\","
                    + "\"cmdnum\":\"1\",\"isGlobalPolicy\":\"false\",\"bodyMD5\":\"md5-f-53-1\"},"
                    + "\"body\":{\"fileName\":" + JSONObject.quote(picture.getPath()) + "}}");
            Intent started = shadowOf(app).getNextStartedService();
            PushExecuteService service = Robolectric.buildService(PushExecuteService.class, started).create().get();
            service.onStartCommand(started, 0, 1);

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
