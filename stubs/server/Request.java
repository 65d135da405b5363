// Part of the stand-in for the app's server (see AppServer): one request as the server read it.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Method, path, query, headers and body of a request: a form body (urlencoded), a JSON body and a
 * multipart body (uploads) are parsed; {@link #param} reads the query and the form alike.
 */
public final class Request {

    /** One part of a multipart body. */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private final String method;
    private final String path;
    private final Map<String, String> query;
    private final Map<String, String> headers;
    private final byte[] body;
    private final Map<String, String> form = new LinkedHashMap<>();
    private final List<String[]> pairs = new ArrayList<>();
    private final List<Part> parts = new ArrayList<>();
    private final Records records;
    private JSONObject json;

    Request(String method, String path, Map<String, String> query, Map<String, String> headers,
            byte[] body, Records records) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = headers;
        this.body = body;
        this.records = records;
        String type = header("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        String start = text().trim();
        if (start.startsWith("{") || start.startsWith("[")) {
            // a JSON body (HttpURLConnection labels a body it is given no type for as a form)
            return;
        }
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            form.putAll(decode(text()));
            pairs.addAll(decodePairs(text()));
        } else if (lower.startsWith("multipart/")) {
            readParts(type);
        }
    }

    static Request read(HttpExchange exchange, Records records) throws IOException {
        Request request = readBody(exchange, records);
        request.pairs.addAll(decodePairs(exchange.getRequestURI().getRawQuery()));
        return request;
    }

    private static Request readBody(HttpExchange exchange, Records records) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
            if (!entry.getValue().isEmpty()) {
                // Only the first value of a header that is sent more than once is kept, under its
                // name in lower case, whereas HttpExchange's own request headers keep every value
                // of each name.
                headers.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue().get(0));
            }
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            body = out.toByteArray();
        }
        String path = exchange.getRequestURI().getRawPath();
        // URLDecoder decodes the path by the form-encoding rules, so a '+' in the path becomes a
        // space here, whereas a '+' in a URI path stands for itself.
        return new Request(exchange.getRequestMethod().toUpperCase(Locale.ROOT),
                URLDecoder.decode(path, "UTF-8"), decode(exchange.getRequestURI().getRawQuery()),
                headers, body, records);
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    public Records records() {
        return records;
    }

    /** A header, by name in any letter case. */
    public String header(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    public Map<String, String> headers() {
        return Collections.unmodifiableMap(headers);
    }

    public Map<String, String> query() {
        return Collections.unmodifiableMap(query);
    }

    public Map<String, String> form() {
        return Collections.unmodifiableMap(form);
    }

    /** A form field, a multipart text field, a JSON body's field or a query parameter, in that order. */
    public String param(String name) {
        String value = form.get(name);
        if (value == null) {
            Part part = part(name);
            if (part != null && part.fileName == null) {
                value = part.text();
            }
        }
        if (value == null && looksLikeJson()) {
            value = json().getString(name);
        }
        if (value == null) {
            value = query.get(name);
        }
        return value;
    }

    /** Every value of a parameter sent more than once (form fields first, then the query's). */
    public List<String> params(String name) {
        List<String> values = new ArrayList<>();
        for (String[] pair : pairs) {
            if (pair[0].equals(name)) {
                values.add(pair[1]);
            }
        }
        return values;
    }

    /** The body as a JSON object; for a form or a multipart body, its text fields; empty for no body. */
    public JSONObject json() {
        if (json == null) {
            if (looksLikeJson()) {
                json = JSON.parseObject(text());
            } else {
                json = new JSONObject(new LinkedHashMap<String, Object>(form));
                for (Part part : parts) {
                    if (part.fileName == null && part.name != null) {
                        json.put(part.name, part.text());
                    }
                }
            }
            if (json == null) {
                json = new JSONObject();
            }
        }
        return json;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    public byte[] body() {
        return body;
    }

    public List<Part> parts() {
        return Collections.unmodifiableList(parts);
    }

    /** The multipart part of that name, or null. */
    public Part part(String name) {
        for (Part part : parts) {
            if (name.equals(part.name)) {
                return part;
            }
        }
        return null;
    }

    /** The access token the request carries (header or parameter), or null. */
    public String token() {
        String token = header("access_token");
        if (token == null || token.isEmpty()) {
            token = form.get("access_token");
        }
        if (token == null || token.isEmpty()) {
            token = query.get("access_token");
        }
        return token == null || token.isEmpty() ? null : token;
    }

    /** The account signed in with the request's token, or null. */
    public Records.Account account() {
        return records.accountForToken(token());
    }

    private boolean looksLikeJson() {
        if (!form.isEmpty() || !parts.isEmpty()) {
            return false;
        }
        return text().trim().startsWith("{");
    }

    private void readParts(String type) {
        String boundary = null;
        for (String field : type.split(";")) {
            field = field.trim();
            if (field.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = field.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length;
            if (headerStart + 1 < body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') {
                break;
            }
            headerStart += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) {
                break;
            }
            int next = indexOf(body, delimiter, headerEnd + 4);
            if (next < 0) {
                break;
            }
            String partHeaders = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            String name = null;
            String fileName = null;
            String contentType = null;
            for (String line : partHeaders.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring("content-type:".length()).trim();
                }
            }
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            parts.add(new Part(name, fileName, contentType, data));
            start = next;
        }
    }

    private static String attribute(String line, String name) {
        for (String field : line.split(";")) {
            field = field.trim();
            if (field.startsWith(name + "=")) {
                return field.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static Map<String, String> decode(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String[] pair : decodePairs(encoded)) {
            values.put(pair[0], pair[1]);
        }
        return values;
    }

    private static List<String[]> decodePairs(String encoded) {
        List<String[]> values = new ArrayList<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            try {
                String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
                String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
                values.add(new String[]{name, value});
            } catch (IOException | IllegalArgumentException e) {
                values.add(new String[]{pair, ""});
            }
        }
        return values;
    }
}
