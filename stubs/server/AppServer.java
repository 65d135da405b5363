// Stand-in for the app's server (not here): the gateway and login host at 127.0.0.1:8080 and the
// upload host at 127.0.0.1:8081, the addresses src/main/assets/taurus/config/release.json names.
// A plain HTTP server on this machine that answers each path from the records a run or test gives
// it and from what earlier calls stored, in the gateway's envelope; it checks no signature.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The app's server, started by a run or a test and stopped after it.
 *
 * <p>How a test starts it with its records:
 * <pre>
 *   Records records = new Records();
 *   Records.Organisation org = records.addOrganisation("Example Bureau");
 *   records.addAccount("alice", "secret-1", "Alice", org);    // an account that can sign in, with its staff record
 *   AppServer server = AppServer.start(records);                 // listens on 127.0.0.1:8080 and :8081
 *   try { ... the app's calls ... } finally { server.stop(); }
 * </pre>
 *
 * <p>How a part adds its paths: one file {@code stubs/server/<Part>Routes.java} in this package,
 * a public class with a public no-argument constructor implementing {@link Routes}, whose
 * {@code register} adds the part's paths; the server registers it at start when its name is in
 * {@link #PARTS} (the parts' names are listed there already, so a new file needs no edit here):
 * <pre>
 *   package server;
 *
 *   public class CalendarRoutes implements AppServer.Routes {
 *       public void register(AppServer server) {
 *           server.on("POST", "/calendar/event/create", request -> {
 *               JSONObject event = request.json();                       // or request.param("title")
 *               return Reply.ok(request.records().add("calendar.event", event));
 *           });
 *           server.on("POST", "/calendar/event/list", request ->
 *                   Reply.ok(request.records().list("calendar.event")));
 *       }
 *   }
 * </pre>
 * A handler returns {@link Reply#ok} (the envelope {"success":true,"content":"&lt;json text&gt;"}),
 * {@link Reply#data} (the same envelope whose content is the business envelope
 * {"success":true,"data":..}), {@link Reply#error} (the envelope
 * {"success":false,"errorCode":..,"errorMsg":..}) or a plain body ({@link Reply#json},
 * {@link Reply#raw}) for callers that parse the body themselves. Which content a caller reads:
 * through {@code NetworkService} (AecpGatewayResultParser) either form; a List result
 * (setResultType("List")) or a {@code NetworkRequester} call with a {@code CallbackAdapter} only
 * {@link Reply#data}; a {@code NetworkRequester} call with its own typed SignCallback&lt;Foo&gt;
 * only {@link Reply#ok} (the content parsed as Foo). A part
 * keeps its own records in {@link Records#add}/{@link Records#list}/{@link Records#find} under
 * kind names that start with the part's name. {@link #on} takes an exact path, {@link #onPrefix}
 * every path under a prefix; both ports share the one table. Each request is logged on standard
 * output with its answer ("AppServer: POST /path -> 200 {...}"); with -Dappserver.verbose=true also
 * its headers, query and body. A path no part holds answers 404 with
 * the error envelope (code "404"), which the gateway client turns into a failed result.
 */
public final class AppServer {

    public static final String HOST = "127.0.0.1";
    public static final int GATEWAY_PORT = 8080;
    public static final int UPLOAD_PORT = 8081;

    /** The parts whose Routes the server registers at start, when the class is there. */
    static final String[] PARTS = {
            "server.LoginRoutes",
            "server.HomeRoutes",
            "server.ContactsRoutes",
            "server.CalendarRoutes",
            "server.WorkRoutes",
            "server.DocsRoutes",
            "server.AccountRoutes",
            "server.ChatRoutes",
    };

    /** A part's paths. */
    public interface Routes {
        void register(AppServer server);
    }

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static volatile AppServer running;

    private final Records records;
    private final Map<String, Handler> exact = new ConcurrentHashMap<>();
    private final List<Object[]> prefixes = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private ExecutorService executor;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "app-server-clock");
        thread.setDaemon(true);
        return thread;
    });

    private AppServer(Records records) {
        this.records = records;
    }

    /**
     * Starts the server with the given records on the gateway and upload ports, after each part
     * in {@link #PARTS} has registered its paths. A server still running is stopped first.
     */
    public static synchronized AppServer start(Records records) throws IOException {
        if (running != null) {
            running.stop();
        }
        AppServer server = new AppServer(records);
        for (String name : PARTS) {
            Class<?> type;
            try {
                type = Class.forName(name);
            } catch (ClassNotFoundException absent) {
                continue;
            }
            try {
                ((Routes) type.getDeclaredConstructor().newInstance()).register(server);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("routes " + name + " could not be made", e);
            }
        }
        server.listen();
        running = server;
        return server;
    }

    /** The server started last and not stopped, or null. */
    public static AppServer running() {
        return running;
    }

    public Records records() {
        return records;
    }

    /** Answers {@code path} (without its query) for {@code method}; a null method takes any. */
    public void on(String method, String path, Handler handler) {
        exact.put(key(method, path), handler);
    }

    /** Answers every path that starts with {@code prefix}, unless an exact path holds it. */
    public void onPrefix(String method, String prefix, Handler handler) {
        synchronized (prefixes) {
            prefixes.add(new Object[]{method, prefix, handler});
        }
    }

    /** Runs the task every period (ms) while the server runs: a part's work by the clock, such as a reminder falling due. */
    public void every(long period, Runnable task) {
        clock.scheduleWithFixedDelay(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, period, period, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        clock.shutdownNow();
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        synchronized (AppServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    private void listen() throws IOException {
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "app-server");
            thread.setDaemon(true);
            return thread;
        });
        try {
            for (int port : new int[]{GATEWAY_PORT, UPLOAD_PORT}) {
                HttpServer server = HttpServer.create();
                bind(server, port);
                server.createContext("/", this::serve);
                server.setExecutor(executor);
                server.start();
                servers.add(server);
            }
        } catch (IOException e) {
            stop();
            throw e;
        }
    }

    /**
     * The port, once it is free: a run of another process on this machine may hold it for a while
     * (its server stops when its run ends), so a busy port is tried again for up to three minutes.
     * EmmServer binds its port the same way.
     */
    static void bind(HttpServer server, int port) throws IOException {
        long deadline = System.currentTimeMillis() + 180_000;
        while (true) {
            try {
                server.bind(new InetSocketAddress(HOST, port), 0);
                return;
            } catch (BindException busy) {
                if (System.currentTimeMillis() > deadline) {
                    throw busy;
                }
                System.out.println("AppServer: port " + port + " is busy, waiting for it");
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw busy;
                }
            }
        }
    }

    Handler find(String method, String path) {
        Handler handler = exact.get(key(method, path));
        if (handler == null) {
            handler = exact.get(key(null, path));
        }
        if (handler != null) {
            return handler;
        }
        Handler found = null;
        int longest = -1;
        synchronized (prefixes) {
            for (Object[] entry : prefixes) {
                String entryMethod = (String) entry[0];
                String prefix = (String) entry[1];
                if ((entryMethod == null || entryMethod.equalsIgnoreCase(method))
                        && path.startsWith(prefix) && prefix.length() > longest) {
                    found = (Handler) entry[2];
                    longest = prefix.length();
                }
            }
        }
        return found;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = Request.read(exchange, records);
            Handler handler = find(request.method(), request.path());
            if (handler == null) {
                reply = Reply.error("404", "no such path: " + request.path()).status(404);
            } else {
                reply = handler.handle(request);
            }
            System.out.println("AppServer: " + request.method() + " " + request.path() + " -> "
                    + reply.status() + " " + reply.summary());
            if (Boolean.getBoolean("appserver.verbose")) {
                System.out.println("AppServer:   headers " + request.headers() + ", query " + request.query()
                        + ", body " + (request.parts().isEmpty() ? request.text() : request.parts().size() + " parts"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            reply = Reply.error("500", String.valueOf(e)).status(500);
        }
        byte[] body = reply.body();
        for (Map.Entry<String, String> header : reply.headers().entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        exchange.sendResponseHeaders(reply.status(), body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String key(String method, String path) {
        return (method == null ? "*" : method.toUpperCase()) + " " + path;
    }
}
