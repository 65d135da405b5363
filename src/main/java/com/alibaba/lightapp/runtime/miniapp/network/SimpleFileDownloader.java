/*
 * Opens a connection to reqUrl, copies every non-null header, accepts only status 200 and streams
 * the body into a new temp file through LocalResManager. Any failure throws, which NetworkTask
 * turns into an error callback, and finally always releases the connection.
 */
package com.alibaba.lightapp.runtime.miniapp.network;

import com.alibaba.lightapp.runtime.miniapp.res.LocalResManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Downloads the address with a GET into a kept file of the mini-app runtime. */
public class SimpleFileDownloader extends FileDownloader {

    /**
     * Thirty seconds each for connecting and for reading; an expiry throws SocketTimeoutException,
     * which is reported as a timeout.
     */
    private static final int TIMEOUT_MS = 30000;

    @Override
    protected Result execute() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(reqUrl).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, Object> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                    }
                }
            }
            int status = connection.getResponseCode();
            // Any other status, even another 2xx such as 206, fails the download.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("download failed, status " + status);
            }
            InputStream in = connection.getInputStream();
            Result result = new Result();
            result.localResModel = LocalResManager.getInstance().saveTempFile(in, null, LocalResManager.FileType.FILE);
            // saveTempFile closes the stream itself and returns null when the file can't be
            // written.
            if (result.localResModel == null) {
                throw new IOException("save temp file failed");
            }
            return result;
        } finally {
            connection.disconnect();
        }
    }
}
