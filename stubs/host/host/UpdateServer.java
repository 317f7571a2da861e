package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Stand-in for the update server. To be written by part B; until then it answers 404.
 */
public class UpdateServer implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StandInServer.log(exchange, "404");
        StandInServer.send(exchange, 404, "text/plain", new byte[0]);
    }
}
