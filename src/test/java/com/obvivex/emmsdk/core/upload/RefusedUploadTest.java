/*
 * Starts a JDK HttpServer on a loopback port that answers every request with status 500 and an
 * HTML page. It points a FormUploader with one file at that server and checks that upload returns
 * false and leaves the file on disk.
 */
package com.obvivex.emmsdk.core.upload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * An upload the server answers with its error page (500) is a failed upload: the local file stays
 * for a later try.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefusedUploadTest {

    @Test
    public void aFileTheServerRefusesIsKept() throws Exception {
        // Port 0 lets the system pick a free port, and the upload URL reads it back through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request body is read in full before the reply, so the whole multipart upload
            // reaches the handler.
            exchange.getRequestBody().readAllBytes();
            byte[] page = "<html><body><h1>500 Internal Server Error</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            // The length is the page's byte count, so the page goes out as a fixed-length body
            // under status 500.
            exchange.sendResponseHeaders(500, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        try {
            File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "capture-2.jpg");
            Files.write(picture.toPath(), "picture bytes".getBytes(StandardCharsets.UTF_8));
            FormUploader uploader = new FormUploader(RuntimeEnvironment.getApplication());
            uploader.addFile(picture.getPath(), "uploadedFile", picture.getName(), "application/octet-stream");

            assertFalse(uploader.upload("http://127.0.0.1:" + server.getAddress().getPort() + "/emm/picture/upload"));
            assertTrue(picture.exists());
        } finally {
            // stop(0) closes the server without waiting, even after a failed assertion.
            server.stop(0);
        }
    }
}
