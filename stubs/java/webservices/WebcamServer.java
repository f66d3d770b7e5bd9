/*
 * Stand-in for the web services that can't be reached here: www.randonneurs.ch (r1/webcams),
 * api.webcams.travel (rest) and the picture hosts that their answers name. It answers from the
 * data file stubs/webcams.txt and computes every answer itself. The host names reach it through
 * the hosts file stubs/hosts.
 */
package webservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

public class WebcamServer {

	static final File DATA = new File("stubs/webcams.txt");
	static final int PORT = 80;

	static class Webcam {
		String service, id, user, picture, title;
		double lon, lat, alt, azi;
	}

	private static HttpServer server;
	private final List<Webcam> webcams = new ArrayList<>();
	private final String lastModified;

	WebcamServer() throws IOException {
		for (String line : Files.readAllLines(DATA.toPath(), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			String[] f = line.split("\t");
			Webcam w = new Webcam();
			w.service = f[0];
			w.id = f[1];
			w.lon = Double.parseDouble(f[2]);
			w.lat = Double.parseDouble(f[3]);
			w.alt = Double.parseDouble(f[4]);
			w.azi = Double.parseDouble(f[5]);
			w.user = f[6];
			w.picture = w.service.equals("travel") ? "http://images.webcams.travel/webcam/" + w.id + ".jpg" : f[7];
			w.title = f[8];
			webcams.add(w);
		}
		lastModified = DateTimeFormatter.RFC_1123_DATE_TIME
				.format(Instant.ofEpochMilli(DATA.lastModified()).atOffset(ZoneOffset.UTC));
	}

	/** Starts the server on 127.0.0.1:80 once; a server already listening there is kept. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		WebcamServer answers = new WebcamServer();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", answers::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		if (path.equals("/r1/webcams")) {
			List<Webcam> found = find("randonneurs", query.get("q"), query.get("clon"), query.get("clat"), query.get("nb"));
			send(exchange, 200, "application/json", randonneursJson(found).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/rest")) {
			String method = query.getOrDefault("method", "");
			List<Webcam> found = method.equals("wct.search.webcams")
					? find("travel", query.get("query"), null, null, query.get("per_page"))
					: method.equals("wct.webcams.list_nearby")
					? find("travel", null, query.get("lng"), query.get("lat"), query.get("per_page"))
					: null;
			if (found == null)
				send(exchange, 400, "text/plain", ("Unknown method " + method).getBytes(StandardCharsets.UTF_8));
			else
				send(exchange, 200, "application/json", travelJson(found).getBytes(StandardCharsets.UTF_8));
		} else {
			String host = exchange.getRequestHeaders().getFirst("Host");
			String url = "http://" + (host == null ? "" : host.replaceFirst(":80$", "")) + path;
			Webcam w = webcams.stream().filter(c -> c.picture.equals(url)).findFirst().orElse(null);
			if (w == null) {
				send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			} else {
				// Every picture gets the data file's modification time as Last-Modified, so it
				// changes only when that file is edited, not as a real camera takes new shots.
				exchange.getResponseHeaders().set("Last-Modified", lastModified);
				send(exchange, 200, "image/jpeg", picture(w));
			}
		}
	}

	/** Matches of q in the title, case-insensitive, or else the webcams nearest to lon/lat. */
	List<Webcam> find(String service, String q, String lon, String lat, String nb) {
		Stream<Webcam> s = webcams.stream().filter(w -> w.service.equals(service));
		if (q != null) {
			String needle = q.trim().toLowerCase(Locale.ROOT);
			s = s.filter(w -> w.title.toLowerCase(Locale.ROOT).contains(needle));
		} else if (lon != null && lat != null) {
			double x = Double.parseDouble(lon), y = Double.parseDouble(lat);
			s = s.sorted(Comparator.comparingDouble(w -> distance(w, x, y)));
		} else {
			return new ArrayList<>();
		}
		return s.limit(nb == null ? 30 : Integer.parseInt(nb)).collect(Collectors.toList());
	}

	/** Great-circle distance in meters. */
	static double distance(Webcam w, double lon, double lat) {
		double dLat = Math.toRadians(w.lat - lat), dLon = Math.toRadians(w.lon - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(w.lat)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	String randonneursJson(List<Webcam> found) {
		return "{\"webcams\":[" + found.stream().map(w -> "{\"webcam\":{\"lon\":" + w.lon + ",\"lat\":" + w.lat
				+ ",\"alt\":" + w.alt + ",\"azi\":" + w.azi + ",\"title\":" + quote(w.title)
				+ ",\"url\":" + quote(w.picture) + "}}").collect(Collectors.joining(",")) + "]}";
	}

	String travelJson(List<Webcam> found) {
		return "{\"webcams\":{\"webcam\":["
				+ found.stream().map(w -> "{\"title\":" + quote(w.title)
				+ ",\"latitude\":" + w.lat + ",\"longitude\":" + w.lon
				+ ",\"url\":" + quote("http://www.webcams.travel/webcam/" + w.id + "-" + w.title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"))
				+ ",\"user\":" + quote(w.user) + ",\"user_url\":" + quote("http://www.webcams.travel/user/" + w.user)
				+ "}").collect(Collectors.joining(",")) + "]}}";
	}

	/** A 320x240 picture: sky over ground, the horizon lower the higher the webcam, tinted by its azimuth. */
	static byte[] picture(Webcam w) throws IOException {
		// The picture is drawn from the webcam's altitude and azimuth instead of coming from a
		// camera, so every fetch of one webcam gives the same bytes.
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((float) (w.azi / 360), 0.5f, 0.9f));
		g.fillRect(0, 0, 320, 240);
		g.setColor(new Color(60, 110, 50));
		int horizon = (int) Math.min(220, 80 + w.alt / 20);
		g.fillRect(0, horizon, 320, 240 - horizon);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static Map<String, String> parseQuery(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
