// Stand-in for the network SDK's degradable network (anetwork, not served): sends the request over HttpURLConnection.
package anetwork.channel.degrade;

import android.content.Context;
import android.text.TextUtils;

import anet.channel.request.ByteArrayEntry;
import anetwork.channel.statist.StatisticData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.Call2;
import taurus.CallFactory;
import taurus.HttpHeader;
import taurus.HttpRequest2;

/**
 * Sends a request synchronously: its method, headers and body (or its parameters, form-encoded,
 * when it has no body; with a body of its own, or for a GET, the parameters go in the query) and
 * gives back the status, body bytes and response headers. A failed connection answers status -1
 * with the error's text.
 */
public class DegradableNetwork implements CallFactory {

    private final Context context;

    public DegradableNetwork(Context context) {
        this.context = context;
    }

    @Override
    public Call2 execute(HttpRequest2 request, Object context) {
        HttpURLConnection connection = null;
        try {
            String method = TextUtils.isEmpty(request.getMethod()) ? "GET" : request.getMethod();
            byte[] body = null;
            String url = request.getUrl();
            ByteArrayEntry entry = request.getBodyEntry();
            String form = null;
            String charset = TextUtils.isEmpty(request.getCharset()) ? "UTF-8" : request.getCharset();
            if (request.getParams() != null && !request.getParams().isEmpty()) {
                StringBuilder fields = new StringBuilder();
                for (HttpHeader param : request.getParams()) {
                    if (fields.length() > 0) {
                        fields.append('&');
                    }
                    fields.append(URLEncoder.encode(param.getKey(), charset)).append('=')
                            .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), charset));
                }
                form = fields.toString();
            }
            if (entry != null) {
                body = entry.getBytes();
            } else if (form != null && !"GET".equalsIgnoreCase(method)) {
                body = form.getBytes(charset);
                form = null;
            }
            if (form != null) {
                // a request with its own body (or a GET) carries its parameters in the query
                url = url + (url.indexOf('?') < 0 ? '?' : '&') + form;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (request.getHeaders() != null) {
                for (HttpHeader header : request.getHeaders()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null && !"GET".equalsIgnoreCase(method)) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            Map<String, List<String>> headers = new HashMap<String, List<String>>();
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    headers.put(field.getKey(), field.getValue());
                }
            }
            return new Result(code, connection.getResponseMessage(), bytes.toByteArray(), headers);
        } catch (Exception e) {
            return new Result(-1, e.toString(), null, new HashMap<String, List<String>>());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static class Result implements Call2 {
        private final int statusCode;
        private final String desc;
        private final byte[] data;
        private final Map<String, List<String>> headers;

        Result(int statusCode, String desc, byte[] data, Map<String, List<String>> headers) {
            this.statusCode = statusCode;
            this.desc = desc;
            this.data = data;
            this.headers = headers;
        }

        @Override
        public int getStatusCode() {
            return statusCode;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public byte[] getBytedata() {
            return data;
        }

        @Override
        public Map<String, List<String>> getConnHeadFields() {
            return headers;
        }

        @Override
        public StatisticData getStatisticData() {
            return null;
        }
    }
}
