/*
 * Sends method to reqUrl with the non-null headers and, for methods other than GET and HEAD, the
 * body. It then gathers the status, the first value of each response header and the whole body.
 * Unlike the downloader, it returns error statuses as results; only I/O failures throw.
 */
package com.alibaba.lightapp.runtime.miniapp.network;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/** One HTTP exchange over HttpURLConnection, without retries. */
public class SimpleHttpRequest extends HttpRequest {

    private static final int TIMEOUT_MS = 30000;

    @Override
    protected Result execute() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(reqUrl).openConnection();
        try {
            // setMethod has already upper-cased method; an unknown method makes setRequestMethod
            // throw ProtocolException, which is reported as a network error.
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, Object> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
                    }
                }
            }
            // a body goes with the methods that carry one
            if (reqData != null && reqData.length > 0 && !"GET".equals(method) && !"HEAD".equals(method)) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(reqData);
                } finally {
                    out.close();
                }
            }
            Result result = new Result();
            result.statusCode = connection.getResponseCode();
            result.headers = new JSONObject();
            // The status-line entry has a null key and is skipped; for a repeated header only its
            // first value is kept.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                    result.headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            // From 400 up, the body comes from the error stream, which can be null when the server
            // sent none; data is then an empty array, never null.
            InputStream in = result.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            result.data = in == null ? new byte[0] : readAll(in);
            return result;
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until end of stream and closes the stream even when a read
            // fails.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
