package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the resource, static and web servers: serves the files under one folder of
 * stubs/host by the request's path (the whole path after the host).
 */
public class FileServer implements HttpHandler {
    private final File root;

    public FileServer(File root) {
        this.root = root;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(root, path);
        if (path.endsWith("/")) {
            file = new File(file, "index.html");
        }
        if (path.contains("..") || !file.isFile()) {
            StandInServer.log(exchange, "404");
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".html") ? "text/html; charset=UTF-8"
                : name.endsWith(".png") ? "image/png" : "application/octet-stream";
        StandInServer.log(exchange, "200 " + file.length() + " bytes");
        StandInServer.send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }
}
