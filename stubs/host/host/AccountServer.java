package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the GamePlus account server (Config.DOMAIN / WEB_DOMAIN: api.example,
 * api.service.example). A sign-in stand-in, not the real service: every call of the login dialog,
 * its register, SMS, reset and activation panels, the country list and the pay page gets the JSON
 * shape the SDK reads, {"code","message","data"}.
 * <ul>
 * <li>Handshake as the client does it: an RSA public key, then the client's session key K under
 * RSA; the token that comes back names K, and the calls that carry the token header are DESede
 * (K) both ways. An unknown token answers code "18" (bad token).</li>
 * <li>Any non-empty phone and password sign in; the user id follows from the phone.</li>
 * <li>An SMS code request succeeds: the code ({@link #SMS_CODE}) is printed as the SMS, and only
 * that code is taken back (register, reset password, activation).</li>
 * <li>With the system property play.activation=1 a sign-in asks for the activation code.</li>
 * <li>A pay order is never paid.</li>
 * </ul>
 */
public class AccountServer implements HttpHandler {

	public static final String SMS_CODE = "123456";

	private static KeyPair keyPair;
	private final Map<String, String> keys = new ConcurrentHashMap<String, String>();
	private final Map<String, String> registered = new ConcurrentHashMap<String, String>();
	private final Map<String, String> autokeys = new ConcurrentHashMap<String, String>();
	private final AtomicInteger tokens = new AtomicInteger();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(StandInServer.read(exchange.getRequestBody()), StandardCharsets.UTF_8);
		String token = exchange.getRequestHeaders().getFirst("token");
		String answer;
		try {
			answer = answer(path, body, token, exchange.getRequestURI().getRawQuery());
		} catch (Exception e) {
			answer = envelope("1", "stand-in error: " + e, "");
		}
		if (answer == null) {
			StandInServer.log(exchange, "404");
			StandInServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		StandInServer.log(exchange, answer.startsWith("<") ? "200 page" : "200 " + answer);
		StandInServer.send(exchange, 200, (answer.startsWith("<") ? "text/html" : "application/json") + "; charset=UTF-8",
				answer.getBytes(StandardCharsets.UTF_8));
	}

	private String answer(String path, String body, String token, String query) throws Exception {
		if (path.equals("/v1/basic/publickey")) {
			String key = Base64.getEncoder().encodeToString(keyPair().getPublic().getEncoded());
			return envelope("0", "", "{\"key\":" + quote(key) + "}");
		}
		if (path.equals("/v1/basic/handshake")) {
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, keyPair().getPrivate());
			String plain = new String(rsa.doFinal(Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8);
			String k = form(plain).get("randkey");
			String newToken = "tk" + tokens.incrementAndGet();
			keys.put(newToken, k);
			return envelope("0", "", quote(des3(k, true, "{\"token\":" + quote(newToken) + "}")));
		}
		if (path.equals("/v1/account/active") || path.equals("/v1/basic/loginarea")
				|| path.equals("/v1/basic/game/error") || path.startsWith("/v1/push/")) {
			return envelope("0", "", "{\"result\":\"0\"}");
		}
		if (path.equals("/v1/account/status")) {
			String phone = form(body).get("phone");
			return envelope("0", "", registered.containsKey(phone) ? result("1", "该手机号已注册") : result("0", ""));
		}
		if (path.equals("/v1/account/activate/check")) {
			return envelope("0", "", SMS_CODE.equals(form(body).get("activation")) ? result("0", "") : result("1", "激活码错误"));
		}
		if (path.equals("/v1/basic/countrycode")) {
			return envelope("0", "", "{\"result\":\"0\",\"phone_codes\":[{\"code\":\"+86\",\"country\":\"中国\"},"
					+ "{\"code\":\"+852\",\"country\":\"香港\"},{\"code\":\"+886\",\"country\":\"台湾\"},"
					+ "{\"code\":\"+81\",\"country\":\"日本\"}]}");
		}
		if (path.equals("/v1/account/snda/status")) {
			return envelope("0", "", result("1", "暂不支持该登录方式"));
		}
		if (path.equals("/v1/basic/checktoken")) {
			return envelope("0", "", "{\"status\":\"" + (token != null && keys.containsKey(token) ? "1" : "0") + "\"}");
		}
		if (path.equals("/v1/pay/entrance")) {
			return "<html><head><meta charset=\"UTF-8\"></head><body><p>支付服务不可用（替身服务器），订单未支付。</p>"
					+ "<button onclick=\"window.gameplus.closeWindow()\">返回游戏</button></body></html>";
		}
		if (path.equals("/v1/pay/status")) {
			return envelope("0", "", result("1", "订单未支付"));
		}
		if (path.equals("/v1/qihupay/order") || path.equals("/v1/downjoypay/order")) {
			// an order for the channel's pay screen, in the shape each channel reads; it is never paid
			Map<String, String> p = form(body);
			boolean coins300 = "gc_coin_300".equals(p.get("productid"));
			String order = "od" + tokens.incrementAndGet();
			String user = p.containsKey("id") ? p.get("id") : p.get("userid");
			if (path.startsWith("/v1/qihupay")) {
				return envelope("0", "", quote("{\"product_name\":" + quote(coins300 ? "300个魔石" : "60个魔石")
						+ ",\"product_id\":" + quote(String.valueOf(p.get("productid"))) + ",\"amount\":\"" + (coins300 ? 3000 : 600)
						+ "\",\"notifyuri\":\"http://api.example/v1/qihupay/notify\",\"appname\":\"stand-in game\",\"appuser\":"
						+ quote(String.valueOf(user)) + ",\"appid\":" + quote(String.valueOf(user)) + ",\"qihutoken\":\"\",\"qihuid\":\"\""
						+ ",\"apporder\":" + quote(String.valueOf(p.get("gameorder"))) + ",\"orderid\":" + quote(order) + ",\"rate\":\"10\"}"));
			}
			return envelope("0", "", quote("{\"gorder_id\":" + quote(String.valueOf(p.get("gameorder"))) + ",\"order_id\":" + quote(order)
					+ ",\"item_name\":" + quote(coins300 ? "300个魔石" : "60个魔石") + ",\"money\":\"" + (coins300 ? "30.0" : "6.0") + "\"}"));
		}
		if (path.equals("/v1/basic/getProductList")) {
			return envelope("0", "", "{\"result\":0,\"message\":[{\"money\":6.0,\"item_name\":\"60个魔石\",\"product_code\":\"gc_coin_60\"},"
					+ "{\"money\":30.0,\"item_name\":\"300个魔石\",\"product_code\":\"gc_coin_300\"}]}");
		}
		if (path.equals("/v1/basic/getAreaList") || path.equals("/v1/basic/getPackageUrl")) {
			return envelope("0", "", "[]");
		}
		// The calls below are DESede under the session key that the token names.
		String k = token == null ? null : keys.get(token);
		if (path.equals("/v1/open/getticket")) {
			Map<String, String> q = form(query);
			k = keys.get(q.get("token"));
			if (k == null) {
				return envelope("18", "token无效", "");
			}
			Map<String, String> p = form(des3(k, false, q.get("cipher")));
			return envelope("0", "", quote(des3(k, true, "{\"data\":{\"ticket\":" + quote(ticket(p.get("token"))) + "}}")));
		}
		if (path.equals("/v1/gchannel/basic/getGameChannelClientCfg")) {
			String kk = k != null ? k : keys.get(form(query).get("token"));
			return envelope("0", "", "{\"clientConfigJson\":" + quote(kk == null ? "" : des3(kk, true, "{}")) + "}");
		}
		if (!path.startsWith("/v1/account/") && !path.equals("/v1/basic/smssend")) {
			return null;
		}
		if (k == null) {
			return envelope("18", "token无效，请重新登录", "");
		}
		Map<String, String> p = form(des3(k, false, body));
		String phone = p.get("phone");
		String reply;
		if (path.equals("/v1/account/login")) {
			reply = isEmpty(phone) || isEmpty(p.get("password")) ? result("1", "手机号或密码错误") : signIn(phone);
		} else if (path.equals("/v1/account/register")) {
			if (!SMS_CODE.equals(p.get("code"))) {
				reply = result("1", "验证码错误");
			} else if (isEmpty(phone) || isEmpty(p.get("password"))) {
				reply = result("1", "手机号或密码错误");
			} else {
				registered.put(phone, p.get("password"));
				reply = signIn(phone);
			}
		} else if (path.equals("/v1/account/loginauto")) {
			String known = autokeys.get("" + p.get("autokey"));
			reply = known == null ? result("1", "自动登录失败，请重新登录") : signIn(known);
		} else if (path.equals("/v1/account/sendcaptcha") || path.equals("/v1/basic/smssend")) {
			System.out.println("[sms] " + phone + " 【GamePlus】您的验证码是" + SMS_CODE);
			reply = result("0", "验证码已发送");
		} else if (path.equals("/v1/account/resetpasswd")) {
			reply = SMS_CODE.equals(p.get("code")) ? result("0", "") : result("1", "验证码错误");
		} else if (path.equals("/v1/account/logout")) {
			reply = result("0", "");
		} else {
			return null;
		}
		return envelope("0", "", quote(des3(k, true, reply)));
	}

	private String signIn(String phone) {
		String digits = phone.replaceAll("[^0-9]", "");
		String userid = "1" + (digits.length() > 10 ? digits.substring(digits.length() - 10) : digits);
		String autokey = "ak" + userid;
		autokeys.put(autokey, phone);
		String activation = "1".equals(System.getProperty("play.activation")) ? "1" : "0";
		return "{\"result\":\"0\",\"message\":\"\",\"userid\":" + quote(userid) + ",\"autokey\":" + quote(autokey)
				+ ",\"ticket\":" + quote(ticket(userid)) + ",\"activation\":\"" + activation + "\"}";
	}

	private static String ticket(String seed) {
		return "tkt" + Integer.toHexString(("" + seed).hashCode()) + Long.toHexString(System.currentTimeMillis());
	}

	private static synchronized KeyPair keyPair() throws NoSuchAlgorithmException {
		if (keyPair == null) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(1024);
			keyPair = generator.generateKeyPair();
		}
		return keyPair;
	}

	/** DESede/ECB under the first 24 bytes of the session key; PKCS5 is PKCS7 for 8-byte blocks. */
	private static String des3(String key, boolean encrypt, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede");
		if (encrypt) {
			cipher.init(Cipher.ENCRYPT_MODE, spec);
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		cipher.init(Cipher.DECRYPT_MODE, spec);
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static String envelope(String code, String message, String data) {
		return "{\"code\":" + quote(code) + ",\"message\":" + quote(message) + ",\"data\":" + (data.isEmpty() ? "\"\"" : data) + "}";
	}

	private static String result(String result, String message) {
		return "{\"result\":" + quote(result) + ",\"message\":" + quote(message) + "}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}
}
