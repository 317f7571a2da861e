package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for every server the program talks to: one JDK HttpServer on a free port of this
 * machine. The program's clients reach it through the settings http.proxyHost/http.proxyPort, so
 * the host names the code gives (game.example, api.example, ...) stay as they are; the server routes
 * by the request's Host header. Started once per JVM by {@link #start()}.
 */
public final class StandInServer {
    private static HttpServer server;
    private static final Map<String, HttpHandler> routes = new HashMap<>();

    private StandInServer() {
    }

    /** Starts the server (once) and points the program's HTTP clients at it; returns the port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            GameServer game = new GameServer();
            routes.put("game.example", game);
            routes.put("dlc.example", game);
            FileServer res = new FileServer(new File("stubs/host/res"));
            routes.put("cache.example", res);
            routes.put("static.example", res);
            routes.put("web.example", new FileServer(new File("stubs/host/web")));
            AccountServer account = new AccountServer();
            routes.put("api.example", account);
            routes.put("api.service.example", account);
            routes.put("mobileupdate.example", new UpdateServer());
            PushServer push = new PushServer();
            routes.put("messages.example", push);
            routes.put("gamemessages.example", push);
            routes.put("links.example", push);
            server.createContext("/", StandInServer::route);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    private static void route(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = exchange.getRequestURI().getHost();
        }
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        HttpHandler handler = host == null ? null : routes.get(host);
        try {
            if (handler == null) {
                log(exchange, "no such server");
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            log(exchange, "failed: " + e);
            send(exchange, 500, "text/plain", new byte[0]);
        } finally {
            exchange.close();
        }
    }

    static void log(HttpExchange exchange, String what) {
        System.out.println("[server] " + exchange.getRequestMethod() + " "
                + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath() + " " + what);
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
