/*
 * A stand-in for the game's score server and share-upload server, not the real one.
 * It answers for the hosts scores.example and upload.example, and for the reachability
 * check of www.facebook.com, once a hosts-file setting points those names at 127.0.0.1.
 * Everything (designs, votes, uploaded files) is kept in memory and lost on stop.
 *
 * Run alone: java stubs/com/example/scores/ScoreServer.java [port]   (default port 80)
 * From tests: ScoreServer s = ScoreServer.start(port); ... s.upload("1.png"); s.stop();
 */
package com.example.scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScoreServer {

	/** One submitted design; its id is also its submission sequence number. */
	static class Design {
		final int id, rate;
		final String name, email, game, d;
		int voteSum, votes;

		Design(int id, String name, String email, String game, String d, int rate) {
			this.id = id; this.name = name; this.email = email; this.game = game; this.d = d; this.rate = rate;
		}

		/** Mean of the submitted rating and all votes, rounded down. */
		int rating() {
			return Math.floorDiv(rate + voteSum, 1 + votes);
		}
	}

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final List<Design> designs = new ArrayList<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private int nextUpload = 1;

	private ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	/** Binds 127.0.0.1:port, starts serving on pool threads, and returns the server. */
	public static ScoreServer start(int port) throws IOException {
		ScoreServer s = new ScoreServer(port);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The bytes stored by an upload under name (e.g. "1.png"), or null. */
	public synchronized byte[] upload(String name) {
		byte[] b = uploads.get(name);
		return b == null ? null : b.clone();
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			try {
				route(ex);
			} catch (IllegalArgumentException | NullPointerException e) {
				send(ex, 400, "bad request"); // missing or malformed parameter, seen before any reply
			}
		}
	}

	private void route(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
		if (method.equals("POST") && path.equals("/share/file.aspx")) {
			byte[] body = ex.getRequestBody().readAllBytes();
			send(ex, 200, "http://upload.example/share/files/" + store(q.get("ext"), body));
			return;
		}
		if (!method.equals("GET")) {
			send(ex, 404, "not found");
			return;
		}
		if (path.startsWith("/share/files/")) {
			byte[] b = upload(path.substring("/share/files/".length()));
			if (b == null) {
				send(ex, 404, "not found");
				return;
			}
			String type = URLConnection.guessContentTypeFromName(path);
			ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			ex.getResponseBody().write(b);
			return;
		}
		switch (path) {
		case "/":
			send(ex, 200, "stand-in score server is up");
			break;
		case "/starcouple/sub.aspx":
			send(ex, 200, String.valueOf(submit(q.getOrDefault("name", ""), q.getOrDefault("email", ""),
					q.get("game"), q.getOrDefault("d", ""), Integer.parseInt(q.get("rate").trim()))));
			break;
		case "/starcouple/record.aspx":
			send(ex, 200, list(q.get("game"), null, null, null, "0".equals(q.get("t"))));
			break;
		case "/starcouple/myrecord.aspx":
			send(ex, 200, list(q.get("game"), q.getOrDefault("name", ""), q.getOrDefault("email", ""), null, false));
			break;
		case "/starcouple/search.aspx":
			send(ex, 200, list(q.get("game"), null, null, q.getOrDefault("name", ""), false));
			break;
		case "/starcouple/rate.aspx":
			Integer r = vote(Integer.parseInt(q.get("id").trim()), Integer.parseInt(q.get("rate").trim()));
			send(ex, r == null ? 404 : 200, r == null ? "no such design" : r.toString());
			break;
		default:
			send(ex, 404, "not found");
		}
	}

	synchronized int submit(String name, String email, String game, String d, int rate) {
		Design x = new Design(designs.size() + 1, name, email, game, d, rate);
		designs.add(x);
		return x.id;
	}

	/** Records a vote and returns the new rating, or null when there is no such design. */
	synchronized Integer vote(int id, int rate) {
		if (id < 1 || id > designs.size())
			return null;
		Design x = designs.get(id - 1);
		x.voteSum += rate;
		x.votes++;
		return x.rating();
	}

	/** A game's designs (all games when game is null), optionally only those with exactly this
	 * name and email, or whose name contains search; newest first, or by rating when popular. */
	synchronized String list(String game, String name, String email, String search, boolean popular) {
		List<Design> hits = new ArrayList<>();
		for (Design x : designs) {
			if (game != null && !game.equals(x.game))
				continue;
			if (email != null && !(email.equals(x.email) && name.equals(x.name)))
				continue;
			if (search != null && !x.name.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT)))
				continue;
			hits.add(x);
		}
		Comparator<Design> newest = Comparator.comparingInt((Design x) -> x.id).reversed();
		hits.sort(popular ? Comparator.comparingInt(Design::rating).reversed().thenComparing(newest) : newest);
		StringBuilder sb = new StringBuilder();
		for (Design x : hits) {
			if (sb.length() > 0)
				sb.append('~');
			sb.append(x.id).append('^').append(x.name).append('^').append(x.rating()).append('^').append(x.d);
		}
		return sb.toString();
	}

	synchronized String store(String ext, byte[] body) {
		String clean = ext == null ? "" : ext.replaceAll("[^A-Za-z0-9]", "");
		String name = nextUpload++ + (clean.isEmpty() ? "" : "." + clean);
		uploads.put(name, body);
		return name;
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw == null)
			return q;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty())
				continue;
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0)
			ex.getResponseBody().write(b);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		ScoreServer s = start(port);
		System.out.println("ScoreServer listening on 127.0.0.1:" + s.port());
	}
}
