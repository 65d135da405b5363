/*
 * Checks that HttpConnector's asyncConnect sends a request of type HEAD with the HEAD method. A
 * one-shot local socket server reads the request line and hands it back to the test through a
 * queue. The test then compares that line.
 */
package cn.norvavio.moffice.plugin.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.norvavio.moffice.open.sdk.interf.IRequestHandler;
import cn.norvavio.moffice.open.sdk.interf.IResponse;
import cn.norvavio.moffice.open.sdk.interf.Request;
import cn.norvavio.moffice.open.sdk.interf.RequestType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The document engine's requests go through HttpConnector as its request plugin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpConnectorTest {

    @Test
    public void anAsyncHeadRequestReachesTheServerAsHead() throws Exception {
        // Only one line is ever added, so any capacity of one or more is enough.
        BlockingQueue<String> requestLines = new ArrayBlockingQueue<>(4);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // The thread takes one connection and records only its first line, the HTTP request
            // line. It then answers 200 with an empty body and Connection: close, so the client's
            // request can finish.
            Thread serving = new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "US-ASCII"));
                    requestLines.add(in.readLine());
                    OutputStream out = socket.getOutputStream();
                    out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
                    out.flush();
                } catch (IOException ignored) {
                }
            });
            serving.start();

            Request request = new Request("http://127.0.0.1:" + server.getLocalPort() + "/files/report.docx",
                    RequestType.HEAD, null, null);
            // The handler does nothing. The test checks what the server received, not which
            // callback ran.
            new HttpConnector().asyncConnect(request, new IRequestHandler() {
                public void startRequest(Request r) { }
                public void requestFinish(Request r, IResponse response) { }
                public void requestError(Request r, IOException error) { }
            });

            // asyncConnect may return before the request is sent, so the test waits up to 20
            // seconds. If nothing arrives, poll gives null and the equality fails.
            assertEquals("HEAD /files/report.docx HTTP/1.1", requestLines.poll(20, TimeUnit.SECONDS));
            // The wait is bounded so that a server thread stuck in accept cannot hang the test.
            serving.join(5000);
        }
    }
}
