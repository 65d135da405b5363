// Stand-in for the EMM server (not here): the device-management server that the guard's
// ding_guard_host/ding_guard_port in src/main/assets/taurus/config/release.json name
// (127.0.0.1:8083). A plain HTTPS server on this machine that takes a device's activation for the
// users a run gives it, stores the registrations it accepted, and refuses the others; a registered
// device's policy pull gets the commands the run gave the server, and the reports and files a device
// sends (command results, violations, uploaded pictures) are kept to be read back; a device's sync
// (command 3002) is answered with the settings the run gave for the user its OperID names, and the
// files the run gave it (the packages of pushed apps) are downloaded from /emm/file/. The SDK
// speaks https and checks the server's certificate with the platform's trust store: the key is made at
// start with the JDK's keytool, and its certificate is made this JVM's trust store (as a real
// server's CA is one the device trusts).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The EMM server, started by a run or a test and stopped after it.
 * <pre>
 *   EmmServer emm = EmmServer.start();                   // listens on 127.0.0.1:8083
 *   emm.addUser("tenant-1", "alice", "token-1");          // a user whose device may register
 *   try { ... the SDK's activation ... } finally { emm.stop(); }
 *   emm.registrations();                                  // the activation requests it accepted
 *   emm.addCommand("{\"header\":{...},\"body\":{...}}");  // handed on at the device's next policy pull
 *   emm.setUserInfo("alice", settings);                   // the UserInfo elements of alice's device syncs
 *   emm.reports(9);                                       // the XML documents a device sent as command 9
 *   emm.uploads();                                        // the files a device uploaded
 * </pre>
 * Each request is logged on standard output ("EmmServer: POST /path -> {...}").
 */
public final class EmmServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8083;
    /** Where the files the run gave the server are downloaded from. */
    public static final String FILES = "https://" + HOST + ":" + PORT + "/emm/file/";

    /** The answer code of an accepted request; the SDK reads any other code as its failure. */
    static final String OK = "0";
    /** The answer code of an activation whose tenant, user or token the server does not hold. */
    static final String UNKNOWN_USER = "1001";

    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<JSONObject> registrations = new ArrayList<>();
    private final List<JSONObject> commands = new ArrayList<>();
    private final Map<Integer, List<String>> reports = new ConcurrentHashMap<>();
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> userInfos = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** A file a device uploaded: the query it was sent with, its name and its bytes. */
    public static final class Upload {
        public final String query;
        public final String fileName;
        public final byte[] content;

        Upload(String query, String fileName, byte[] content) {
            this.query = query;
            this.fileName = fileName;
            this.content = content;
        }
    }
    private HttpsServer server;

    private EmmServer() {
    }

    public static EmmServer start() throws Exception {
        EmmServer emm = new EmmServer();
        emm.listen();
        return emm;
    }

    /** A user of a tenant who signs in with the token. */
    public void addUser(String tenantId, String userId, String token) {
        tokens.put(tenantId + "/" + userId, token);
    }

    /**
     * A user's settings (UserInfo element names and their text, e.g. LocationTime, MapViewType,
     * FenceInterval), sent with the user's name in the answer to the user's device syncs.
     */
    public void setUserInfo(String userId, Map<String, String> settings) {
        userInfos.put(userId, new java.util.LinkedHashMap<>(settings));
    }

    /** The activation requests the server accepted, in order. */
    public synchronized List<JSONObject> registrations() {
        return new ArrayList<>(registrations);
    }

    /** A command (its header and body, as a push carries it) for the registered devices' next policy pull. */
    public synchronized void addCommand(String command) throws Exception {
        commands.add(new JSONObject(command));
    }

    /** The documents a device sent to the user server as the command, in order. */
    public List<String> reports(int command) {
        List<String> sent = reports.get(command);
        return sent == null ? new ArrayList<>() : new ArrayList<>(sent);
    }

    /** A file (an app's package a pushed app list names) that devices download from FILES + name. */
    public void addFile(String name, byte[] content) {
        files.put(name, content);
    }

    /** The files devices uploaded, in order. */
    public List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void listen() throws Exception {
        server = HttpsServer.create();
        AppServer.bind(server, PORT);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/emm/rest/device/activate", this::activate);
        server.createContext("/emm/rest/policy/incremental", this::pullPolicies);
        server.createContext("/emm/user", this::takeReport);
        server.createContext("/emm/picture/upload", this::takeUpload);
        server.createContext("/emm/file/", this::sendFile);
        server.start();
    }

    /** The device's activation (command 3001): the request's data names the tenant, user and token. */
    private void activate(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String code;
        try {
            JSONObject request = new JSONObject(body);
            JSONObject data = request.optJSONObject("data");
            String key = data == null ? "" : data.optString("TenantID") + "/" + data.optString("UserName");
            String token = tokens.get(key);
            if (token != null && data != null && token.equals(data.optString("Password"))) {
                synchronized (this) {
                    registrations.add(request);
                }
                code = OK;
            } else {
                code = UNKNOWN_USER;
            }
        } catch (Exception e) {
            code = "400";
        }
        answer(exchange, "{\"code\":\"" + code + "\"}");
    }

    /**
     * A device's policy pull (command 5001): a device of a tenant the server registered gets the
     * commands it holds (result 1; 0 with none), any other request result -1.
     */
    private void pullPolicies(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        JSONObject reply = new JSONObject();
        try {
            String tenantId = new JSONObject(body).getJSONObject("body").optString("tenantId");
            synchronized (this) {
                boolean registered = false;
                for (JSONObject registration : registrations) {
                    JSONObject data = registration.optJSONObject("data");
                    registered |= data != null && tenantId.equals(data.optString("TenantID"));
                }
                if (registered) {
                    reply.put("result", commands.isEmpty() ? 0 : 1);
                    reply.put("commands", new JSONArray(commands));
                } else {
                    reply.put("result", -1);
                }
            }
        } catch (Exception e) {
            answer(exchange, "{\"result\":-1}");
            return;
        }
        answer(exchange, reply.toString());
    }

    /**
     * The user server's commands: a packet of four little-endian ints (code, 0, 0, the command
     * number), the document's length and the XML document. The document is kept under its command
     * and acknowledged with the result the SDK reads as success (OperID/Result 1).
     */
    private void takeReport(HttpExchange exchange) throws IOException {
        byte[] packet = readBytes(exchange.getRequestBody());
        if (packet.length < 20) {
            answer(exchange, "text/xml", "<Reply><OperID><Result>0</Result></OperID></Reply>");
            return;
        }
        int command = ByteBuffer.wrap(packet, 12, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        String document = new String(packet, 20, packet.length - 20, StandardCharsets.UTF_8);
        reports.computeIfAbsent(command, key -> new CopyOnWriteArrayList<>()).add(document);
        System.out.println("EmmServer: command " + command + " " + document);
        answer(exchange, "text/xml", "<Reply><OperID><Result>1</Result></OperID>" + (command == 3002 ? userInfo(document) : "") + "</Reply>");
    }

    /**
     * The UserInfo part of a sync's answer: the name and settings of the user the packet's OperID
     * names (its TenantID's registration, and the one whose UserName is its ClientUID when it
     * carries one), none for an unregistered device or a user without settings.
     */
    private synchronized String userInfo(String document) {
        String tenantId = element(document, "TenantID");
        String clientUid = element(document, "ClientUID");
        String userId = null;
        for (JSONObject registration : registrations) {
            JSONObject data = registration.optJSONObject("data");
            if (data != null && data.optString("TenantID").equals(tenantId)
                    && (clientUid.isEmpty() || clientUid.equals(data.optString("UserName")))) {
                userId = data.optString("UserName");
            }
        }
        if (userId == null) {
            return "";
        }
        Map<String, String> settings = userInfos.get(userId);
        if (settings == null) {
            return "";
        }
        StringBuilder xml = new StringBuilder("<UserInfo><UserName>").append(escape(userId)).append("</UserName>");
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            xml.append('<').append(setting.getKey()).append('>').append(escape(setting.getValue()))
                    .append("</").append(setting.getKey()).append('>');
        }
        return xml.append("</UserInfo>").toString();
    }

    /** The text of the document's first element of that name, "" without one. */
    private static String element(String document, String name) {
        int start = document.indexOf("<" + name + ">");
        int end = document.indexOf("</" + name + ">");
        return start < 0 || end < start ? "" : document.substring(start + name.length() + 2, end);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * A picture upload: a multipart form whose file parts are kept with the request's query
     * (tenant and command type), acknowledged with result 1.
     */
    private void takeUpload(HttpExchange exchange) throws IOException {
        byte[] body = readBytes(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            answer(exchange, "{\"result\":0}");
            return;
        }
        // the bytes as single-byte characters, so that text positions are byte positions
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(at + "boundary=".length());
        for (int part = text.indexOf(delimiter); part >= 0; ) {
            int headersStart = part + delimiter.length() + 2;
            int next = text.indexOf("\r\n" + delimiter, headersStart);
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = text.substring(headersStart, headersEnd);
            int name = headers.indexOf("filename=\"");
            if (name >= 0) {
                String fileName = headers.substring(name + 10, headers.indexOf('"', name + 10));
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
                uploads.add(new Upload(exchange.getRequestURI().getQuery(), fileName, content));
            }
            part = next + 2;
        }
        answer(exchange, "{\"result\":1}");
    }

    /** A download of a file the run gave the server; one it doesn't hold is not found (404). */
    private void sendFile(HttpExchange exchange) throws IOException {
        byte[] content = files.get(exchange.getRequestURI().getPath().substring("/emm/file/".length()));
        System.out.println("EmmServer: GET " + exchange.getRequestURI().getPath() + " -> "
                + (content == null ? "404" : content.length + " bytes"));
        exchange.sendResponseHeaders(content == null ? 404 : 200, content == null ? -1 : content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (content != null) {
                out.write(content);
            }
        }
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        answer(exchange, "application/json", text);
    }

    private static void answer(HttpExchange exchange, String type, String text) throws IOException {
        System.out.println("EmmServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                + " -> " + text);
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * A key pair made for this run by the JDK's keytool, naming this machine by its address and by
     * the name the user server's client checks it under (localhost).
     */
    private static SSLContext sslContext() throws Exception {
        File store = File.createTempFile("emm-server", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] password = "emm-server".toCharArray();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "emm", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=" + HOST, "-ext", "SAN=ip:" + HOST + ",dns:localhost", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(password), "-keypass", new String(password))
                .redirectErrorStream(true).start();
        read(process.getInputStream());
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(password));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
