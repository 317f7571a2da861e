package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the game server, with no game rules. The request body is IV + AES/CBC of the
 * request JSON under the request key; the answer is the file stubs/host/game/API.json (API the
 * request's "api"), where a string value "$field" is replaced by that field of the request. An
 * object answer gets ret 0 unless it gives one, v1 = the app version (the manifest's versionCode) and v2 = the
 * resource version the resource stand-in serves. It goes back as IV + AES/CBC under the response
 * key. A command with no answer file gets HTTP 404, which the client shows as a network error.
 */
public class GameServer implements HttpHandler {
    static final File ANSWERS = new File("stubs/host/game");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = StandInServer.read(exchange.getRequestBody());
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(crypt(Cipher.DECRYPT_MODE, Keys.REQUEST, body),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (GeneralSecurityException | RuntimeException e) {
            StandInServer.log(exchange, "400 unreadable request: " + e);
            StandInServer.send(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        String api = request.has("api") ? request.get("api").getAsString() : "";
        File file = new File(ANSWERS, api + ".json");
        if (api.isEmpty() || !file.isFile()) {
            StandInServer.log(exchange, "404 no answer for api=" + api + " " + request);
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        JsonElement answer = fill(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8)), request);
        if (answer.isJsonObject()) {
            JsonObject o = answer.getAsJsonObject();
            if (!o.has("ret")) o.addProperty("ret", 0);
            o.addProperty("v1", appVersion());
            o.addProperty("v2", resourceVersion());
        }
        StandInServer.log(exchange, "api=" + api + " " + request + " -> " + answer);
        try {
            StandInServer.send(exchange, 200, "application/octet-stream",
                    crypt(Cipher.ENCRYPT_MODE, Keys.RESPONSE, answer.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app version the server runs: the manifest's versionCode. */
    static String appVersion() throws IOException {
        String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("android:versionCode=\"(\\d+)\"").matcher(manifest);
        return m.find() ? m.group(1) : "1";
    }

    /** The resource version of the resource stand-in: stubs/host/res/RESVersion, or "1". */
    static String resourceVersion() throws IOException {
        File file = new File("stubs/host/res/RESVersion");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "1";
    }

    /** Copies the request's fields into the answer where it names them as "$field". */
    static JsonElement fill(JsonElement answer, JsonObject request) {
        if (answer.isJsonPrimitive() && answer.getAsJsonPrimitive().isString()) {
            String s = answer.getAsString();
            if (s.startsWith("$") && request.has(s.substring(1))) {
                return request.get(s.substring(1));
            }
        } else if (answer.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : answer.getAsJsonObject().entrySet()) {
                o.add(e.getKey(), fill(e.getValue(), request));
            }
            return o;
        } else if (answer.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement e : answer.getAsJsonArray()) {
                a.add(fill(e, request));
            }
            return a;
        }
        return answer;
    }

    /** AES/CBC/PKCS5 with the key zero-padded to 16 bytes; the IV goes before the data. */
    static byte[] crypt(int mode, String key, byte[] data) throws GeneralSecurityException {
        byte[] k = new byte[16];
        byte[] kb = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(kb, 0, k, 0, Math.min(16, kb.length));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        if (mode == Cipher.DECRYPT_MODE) {
            cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        }
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        byte[] iv = cipher.getIV();
        byte[] enc = cipher.doFinal(data);
        byte[] out = new byte[iv.length + enc.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(enc, 0, out, iv.length, enc.length);
        return out;
    }
}
