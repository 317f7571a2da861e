package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the upgrade server (SdgUpgradeConst.UPDATE_SERVICE_URL, host mobileupdate.example).
 * GET /update/query answers {"level","url","md5","size"}: the level comes from the system property
 * play.update (0 by default: no update; 1 or 2: a required update), the url names the small
 * package file below, which this handler serves, and md5 and size are computed from that file.
 */
public class UpdateServer implements HttpHandler {

	static final String FILE_PATH = "/update/package.apk";
	static final byte[] PACKAGE = "stand-in update package\n".getBytes(StandardCharsets.UTF_8);

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type;
		if (path.equals(FILE_PATH)) {
			body = PACKAGE;
			type = "application/vnd.android.package-archive";
		} else if (path.equals("/update/query")) {
			int level = Integer.parseInt(System.getProperty("play.update", "0").trim());
			String json = "{\"level\":" + level + ",\"url\":\"http://mobileupdate.example" + FILE_PATH
					+ "\",\"md5\":\"" + md5(PACKAGE) + "\",\"size\":" + PACKAGE.length + ",\"message\":\"\"}";
			body = json.getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=UTF-8";
		} else {
			StandInServer.log(exchange, "404");
			StandInServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		StandInServer.log(exchange, "200 " + (path.equals(FILE_PATH) ? body.length + " bytes" : new String(body, StandardCharsets.UTF_8)));
		StandInServer.send(exchange, 200, type, body);
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
