/*
 * Stand-in for the game's score server, which can't be had. It listens on 127.0.0.1 and answers
 * the MIDlet's two requests, which reach it as a proxy (http.proxyHost and http.proxyPort):
 * /backend/scoresubmission.asp records a submitted game, and /backend/globalhighscore.asp lists
 * the best submitted scores of a game and series as name~~score~~name~~score.
 */
package scoreserver;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer {
	private final HttpServer server;
	/** Each submission's query parameters, in the order they arrived. */
	private final List<Map<String, String>> submissions = new ArrayList<Map<String, String>>();

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/backend/scoresubmission.asp", this::submit);
		server.createContext("/backend/globalhighscore.asp", this::highScores);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void submit(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		Integer.parseInt(query.get("score"));
		synchronized (submissions) {
			submissions.add(query);
		}
		answer(exchange, "OK");
	}

	private void highScores(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		List<Map<String, String>> best = new ArrayList<Map<String, String>>();
		synchronized (submissions) {
			for (Map<String, String> s : submissions)
				if (s.get("game").equals(query.get("game")) && s.get("series").equals(query.get("series")))
					best.add(s);
		}
		best.sort((x, y) -> Integer.parseInt(y.get("score")) - Integer.parseInt(x.get("score")));
		StringBuilder body = new StringBuilder();
		int top = Integer.parseInt(query.get("top"));
		for (int i = 0; i < best.size() && i < top; ++i)
			body.append(i == 0 ? "" : "~~").append(best.get(i).get("name")).append("~~").append(best.get(i).get("score"));
		answer(exchange, body.toString());
	}

	private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
		Map<String, String> values = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return values;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** Starts the server on the port that http.proxyPort names, then the emulator with args. */
	public static void main(String[] args) throws Exception {
		new ScoreServer(Integer.parseInt(System.getProperty("http.proxyPort")));
		org.microemu.app.Main.main(args);
	}
}
