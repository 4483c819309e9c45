// Stand-in for the pay server and the update server, on this machine's loopback address.
// POST /pm/checktoken and /pm/reqorder take "content" as the game writes it (URL-encoded,
// Base64 of the parameters XOR "CONTENT_KEY") and answer {"content": ...}: the answer's JSON
// XOR the request's "key", in Base64. GET /app/update answers a download URL while the asked
// version code is below latestVersionCode, else an empty body.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayServer {
	private final HttpServer server;
	private int lastOrder = 0;
	public volatile int latestVersionCode = Integer.getInteger("update.latest", 1);
	/** The paths asked for so far. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public PayServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body;
				try {
					body = answer(exchange);
				} catch (Exception e) {
					throw new IOException(e);
				}
				System.out.println("server " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + body);
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
	}

	public String host() {
		return "localhost:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private String answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		requests.add(path);
		if (path.equals("/app/update")) {
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			int asked = Integer.parseInt(query.get("vc"));
			return asked < latestVersionCode
					? "http://update-server.example/download/" + query.get("packname") + "-" + latestVersionCode + ".apk" : "";
		}
		String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> params = parse(xor("CONTENT_KEY", Base64.getUrlDecoder().decode(parse(form).get("content"))));
		JSONObject result = new JSONObject();
		if (path.equals("/pm/checktoken") && !params.getOrDefault("token", "").isEmpty()) {
			result.put("success", true).put("userId", params.get("channId")).put("token", params.get("token"))
					.put("nickName", "player" + params.get("channId")).put("xip", host());
		} else if (path.equals("/pm/reqorder") && positive(params.get("amount"))) {
			result.put("success", true).put("orderId", "IX" + System.currentTimeMillis() + "-" + newOrderNumber());
		} else {
			result.put("success", false);
		}
		String content = Base64.getUrlEncoder().withoutPadding().encodeToString(
				xor(params.get("key"), result.toString().getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.ISO_8859_1));
		return new JSONObject().put("content", content).toString();
	}

	private synchronized int newOrderNumber() {
		return ++lastOrder;
	}

	private static boolean positive(String amount) {
		try {
			return Double.parseDouble(amount) > 0;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** XOR with the key's characters in turn; the result's chars are the bytes (ISO-8859-1). */
	private static String xor(String key, byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (bytes[i] ^ key.charAt(i % key.length()));
		}
		return new String(bytes, StandardCharsets.ISO_8859_1);
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : form == null ? new String[0] : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
