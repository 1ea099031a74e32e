/*
 * Stand-in for the game's own server (not part of this library): a small HTTP server on 127.0.0.1
 * that the tests and the example start. POST /login verifies a 4399 login from the posted uid and
 * token (the token must be the one the SDK derives from the uid and this game's key); POST /order
 * gives a fresh order id to an order that names a product. Answers are JSON:
 * {"status":"ok","data":{...}} or {"status":"fail","msg":"..."}.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {
	private final HttpServer server;
	private final String gameKey;
	private final AtomicInteger lastOrder = new AtomicInteger();

	/** Starts on a free port of 127.0.0.1; gameKey is the key the game was given for the SDK. */
	public GameServer(String gameKey) throws IOException {
		this.gameKey = gameKey;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/login", exchange -> answer(exchange, login(form(exchange))));
		server.createContext("/order", exchange -> answer(exchange, order(form(exchange))));
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}

	private String login(Map<String, String> form) {
		// rsdk_param is the login table as text: {r_pid=..., r_token=..., ...}
		String param = form.getOrDefault("rsdk_param", "");
		String uid = field(param, "r_pid");
		String token = field(param, "r_token");
		if (uid.isEmpty() || !token.equals(Integer.toHexString((uid + gameKey).hashCode()))) {
			return "{\"status\":\"fail\",\"msg\":\"login not verified\"}";
		}
		return "{\"status\":\"ok\",\"data\":{\"pid\":\"" + uid + "\",\"pid_prefix\":\""
				+ field(param, "r_sdkserver_name") + "_\",\"user_type\":\"" + field(param, "r_userType") + "\"}}";
	}

	private String order(Map<String, String> form) {
		if (form.getOrDefault("product_id", "").isEmpty()) {
			return "{\"status\":\"fail\",\"msg\":\"no product\"}";
		}
		return "{\"status\":\"ok\",\"data\":{\"order_id\":\"" + form.getOrDefault("server_id", "") + "-"
				+ lastOrder.incrementAndGet() + "\"}}";
	}

	private static String field(String table, String name) {
		Matcher m = Pattern.compile("[{ ]" + name + "=([^,}]*)").matcher(table);
		return m.find() ? m.group(1) : "";
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
