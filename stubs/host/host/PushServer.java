// Stand-in for the push SDK's servers (com.belvatro.android.gt.sdk.push Config.PUSH_DOMAIN,
// GPUSH_DOMAIN and GSHARE_DOMAIN: messages.example, gamemessages.example, links.example) and for
// the push server that GTPushService keeps a socket to.
// HTTP: uid.php hands out a new push id to each device that asks; active.php takes the 3DES form field _d (the key
// is KEY, the same stand-in value as DESUtil.Des3's), and answers the address of a socket on this
// machine with a token for that push id; the reports (receive.php, /v1/push/send, /v1/push/action,
// /push/relation, /v1/share/send) are taken and logged.
// Socket: frames of 0x02, 4-digit length, 4-digit type, body, 0x04. A register (0001) whose token
// matches is answered 0006 ok, then the one message of stubs/host/push/message.json (0002) is sent
// until its receipt (0005) comes back; heartbeats (0007) are answered.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONObject;

public class PushServer implements HttpHandler {

    /** Key of active.php's _d (DESede/ECB); the source left it out, so both sides use this one. */
    static final String KEY = "pushStandInKey0123456789";
    static final String MESSAGE_FILE = "stubs/host/push/message.json";
    /** Seconds the client waits for a message before it sends a heartbeat (0006's last field). */
    static final int MESSAGE_TIMEOUT = 60;

    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Set<String> received = ConcurrentHashMap.newKeySet();
    private ServerSocket serverSocket;

    private synchronized void start() {
        if (serverSocket != null) return;
        try {
            serverSocket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread t = new Thread(new Runnable() {
            public void run() {
                accept();
            }
        }, "push-socket");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(form(new String(StandInServer.read(ex.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String answer;
        if (path.endsWith("/uid.php")) {
            String imei = q.get("imei");
            answer = imei == null || imei.isEmpty() ? fail("no imei") : ok(pushId());
        } else if (path.endsWith("/active.php")) {
            answer = active(q.get("_d"));
        } else if (path.endsWith("/receive.php") || path.startsWith("/v1/push/") || path.startsWith("/push/relation/")
                || path.startsWith("/v1/share/")) {
            answer = ok("");
        } else {
            answer = null;
        }
        StandInServer.log(ex, answer == null ? "404" : answer);
        StandInServer.send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8));
    }

    /** A new push id for each request: an install asks once and keeps it in its id file. */
    static String pushId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String active(String d) {
        String clientId;
        try {
            JSONObject request = new JSONObject(decrypt(d));
            clientId = request.getString("_c");
        } catch (Exception e) {
            return fail("bad _d");
        }
        if (clientId.isEmpty()) return fail("no client");
        start();
        String token = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        tokens.put(clientId, token);
        JSONObject info = new JSONObject();
        try {
            info.put("pushserver", serverSocket.getInetAddress().getHostAddress());
            info.put("port", String.valueOf(serverSocket.getLocalPort()));
            info.put("token", token);
            info.put("timepos", "0");
            info.put("messages", "[]");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return ok(info.toString());
    }

    static String decrypt(String d) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(d)), StandardCharsets.UTF_8);
    }

    private static String ok(String data) {
        return json("1", data, "");
    }

    private static String fail(String message) {
        return json("0", "", message);
    }

    private static String json(String code, String data, String message) {
        try {
            return new JSONObject().put("code", code).put("data", data).put("msg", message).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void accept() {
        ServerSocket server = serverSocket;
        while (server != null && !server.isClosed()) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                }, "push-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        String clientId = null;
        try {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] frame;
            while ((frame = readFrame(in)) != null) {
                String type = new String(frame, 5, 4, StandardCharsets.US_ASCII);
                String body = new String(frame, 9, frame.length - 10, StandardCharsets.UTF_8);
                System.out.println("[push socket] in " + type + " " + body.replace('\3', '|'));
                if ("0001".equals(type)) {
                    String[] f = body.split("\3", -1);
                    if (f.length >= 2 && f[1].equals(tokens.get(f[0]))) {
                        clientId = f[0];
                        out.write(frame("0006", "1\3" + "0000\3" + MESSAGE_TIMEOUT));
                        String message = message();
                        if (message != null && !received.contains(clientId + "/" + messageId(message))) {
                            out.write(frame("0002", messageId(message) + "\3" + message));
                        }
                    } else {
                        out.write(frame("0006", "0\3" + "E001\3"));
                    }
                } else if ("0007".equals(type)) {
                    out.write(frame("0007", ""));
                } else if ("0005".equals(type) && clientId != null) {
                    received.add(clientId + "/" + body);
                }
                out.flush();
            }
        } catch (Exception e) {
            System.out.println("[push socket] " + e);
        } finally {
            try {
                s.close();
            } catch (IOException e) {
            }
        }
    }

    /** The message to deliver (JSON with _t, _c, _p, _tp, ext, _tid), or null when there is none. */
    private static String message() throws Exception {
        if (!Files.exists(Paths.get(MESSAGE_FILE))) return null;
        return new JSONObject(new String(Files.readAllBytes(Paths.get(MESSAGE_FILE)), StandardCharsets.UTF_8)).toString();
    }

    private static String messageId(String message) throws Exception {
        return new JSONObject(message).getString("_tid");
    }

    static byte[] frame(String type, String body) {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        String head = String.format("%04d", b.length + 10) + type;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(head.getBytes(StandardCharsets.US_ASCII), 0, 8);
        out.write(b, 0, b.length);
        out.write(4);
        return out.toByteArray();
    }

    /** One frame from 0x02 to 0x04, or null at the end of the stream. */
    private static byte[] readFrame(InputStream in) throws IOException {
        int c;
        while ((c = in.read()) != 2) {
            if (c == -1) return null;
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(2);
        while ((c = in.read()) != 4) {
            if (c == -1) return null;
            frame.write(c);
        }
        frame.write(4);
        byte[] b = frame.toByteArray();
        return b.length >= 10 ? b : null;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (s == null || s.isEmpty()) return map;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            map.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }
}
