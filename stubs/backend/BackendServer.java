// Stand-in for the app's backend (ApplicationConstants.getDefaultUrl(), ending in /api/v1.0), which
// can't be had here. A small HTTP server on loopback that answers what ApiRequest and the tasks
// send: Hashcash registration, authentication, the installation's push token, its address
// (anchor) and subscriptions, channels, the timeline in pages, details, the map list and the
// weather. It answers from the town's data in assen.json and the state it keeps while it runs,
// and serves the pictures and icons the data names as small solid-colour PNGs under /media/.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

	private static final String API = "/api/v1.0";
	private static final int ZERO_BITS = 15;
	private static final int PAGE_SIZE = 10;
	private static final Pattern POSTCODE = Pattern.compile("[1-9][0-9]{3} ?[A-Za-z]{2}");
	private static final Pattern SESSION = Pattern.compile("Session auth=\"([^\"]*)\"");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final SecureRandom random = new SecureRandom();
	private final JsonObject data;
	private final JsonObject region;
	private final List<JsonObject> publications = new ArrayList<>();
	private final Set<String> challenges = ConcurrentHashMap.newKeySet();
	private final Map<String, Installation> installations = new ConcurrentHashMap<>();
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final Map<String, Integer> resultTokens = new ConcurrentHashMap<>();
	private final Map<String, byte[]> pngs = new ConcurrentHashMap<>();

	/** One installation: its push token, its address and its subscription per channel. */
	private static class Installation {
		String uuid, pushToken, postalcode, houseNumber, houseNumberExtra;
		JsonObject metadata;
		final Map<String, Subscription> subscriptions = new LinkedHashMap<>();
	}

	private static class Subscription {
		boolean muted, pushMuted;
		int distance;
		String byRegion = "";
	}

	/** A refused request: its status and the BackendErrorJSON fields it answers. */
	private static class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;
		final String title, error;

		Failure(int status, String title, String explanation, String error) {
			super(explanation);
			this.status = status;
			this.title = title;
			this.error = error;
		}
	}

	private BackendServer(int port) throws IOException {
		data = JsonParser.parseReader(new InputStreamReader(
				BackendServer.class.getResourceAsStream("assen.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		region = data.getAsJsonObject("region");
		for (JsonElement p : data.getAsJsonArray("publications")) {
			publications.add(p.getAsJsonObject());
		}
		// Newest first: the fewest minutes ago.
		publications.sort(Comparator.comparingInt(p -> p.get("minutes").getAsInt()));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	/** Starts the server on 127.0.0.1 at port, or at a free port when port is 0. */
	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + API;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** For tests: {push token, postal code, house number} of an installation, or null when unknown. */
	public String[] installation(String uuid) {
		Installation i = uuid == null ? null : installations.get(uuid);
		return i == null ? null : new String[] {i.pushToken, i.postalcode, i.houseNumber};
	}

	public static void main(String[] args) throws IOException {
		BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(backend.baseUrl());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/media/") && path.endsWith(".png")) {
			byte[] png = png(path.substring(7, path.length() - 4));
			send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
			return;
		}
		int status = 200;
		JsonElement answer;
		try {
			if (!path.startsWith(API + "/")) {
				throw new Failure(404, "Niet gevonden", "Onbekend adres " + path, "not-found");
			}
			answer = route(ex, ex.getRequestMethod(), path.substring(API.length()).replaceAll("/+$", ""));
		} catch (Failure f) {
			status = f.status;
			answer = error(f.title, f.getMessage(), f.error);
		} catch (RuntimeException e) {
			// A body or query the app's models don't describe (bad JSON, a missing or mistyped field).
			status = 400;
			answer = error("Ongeldig verzoek", "De gegevens van het verzoek zijn niet leesbaar.", "bad-request");
		}
		send(ex, status, "application/json; charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	private JsonElement route(HttpExchange ex, String method, String path) throws Failure, IOException {
		String xRegion = ex.getRequestHeaders().getFirst("X-Region");
		if (!region.get("x-header").getAsString().equalsIgnoreCase(String.valueOf(xRegion))) {
			throw new Failure(404, "Onbekende regio", "De regio " + xRegion + " is niet bekend.", "unknown-region");
		}
		String call = method + " " + path;
		if (call.equals("GET /installations/register")) {
			return challenge();
		} else if (call.equals("POST /installations/register")) {
			return register(body(ex));
		} else if (call.equals("POST /accounts/authenticate")) {
			return authenticate(ex.getRequestHeaders().getFirst("X-Installation"));
		}
		Installation installation = session(ex);
		if (method.equals("PUT") && path.startsWith("/installations/")) {
			return putInstallation(installation, path.substring(15), body(ex));
		} else if (method.equals("GET") && path.startsWith("/publications/details/")) {
			return detail(installation, path.substring(22));
		}
		switch (call) {
			case "GET /anchors/default":
				return anchor(installation);
			case "PUT /anchors/default":
			case "POST /anchors/default":
				return putAnchor(installation, body(ex));
			case "GET /channels":
				return channels(installation);
			case "GET /publications/timeline":
				return timeline(installation, query(ex));
			case "GET /publications/map":
				return map(installation);
			case "GET /weather/current":
			case "GET /weather/forecast":
				return weather(path.substring(9));
			default:
				throw new Failure(404, "Niet gevonden", "Onbekend adres " + method + " " + path, "not-found");
		}
	}

	// ---- registration and sessions ----

	private JsonObject challenge() {
		String challenge = token();
		challenges.add(challenge);
		JsonObject o = new JsonObject();
		o.addProperty("family", "Hashcash");
		o.addProperty("challenge", challenge);
		o.addProperty("zero-bits", ZERO_BITS);
		o.add("minimum-time", distance(2, "seconds"));
		o.add("maximum-time", distance(30, "seconds"));
		return o;
	}

	private JsonObject register(JsonObject solution) throws Failure {
		String challenge = string(solution, "challenge", null);
		String answer = string(solution, "solution", null);
		if (challenge == null || !challenges.contains(challenge)) {
			throw new Failure(422, "Registratie mislukt", "Deze uitdaging is niet uitgegeven of al gebruikt.", "unknown-challenge");
		}
		if (answer == null || zeroBits(sha1(answer + challenge)) < ZERO_BITS) {
			throw new Failure(422, "Registratie mislukt", "De oplossing van de uitdaging klopt niet.", "invalid-solution");
		}
		challenges.remove(challenge);
		Installation installation = new Installation();
		installation.uuid = UUID.randomUUID().toString();
		for (JsonElement c : data.getAsJsonArray("channels")) {
			installation.subscriptions.put(string(c.getAsJsonObject(), "reference-key", ""), new Subscription());
		}
		installations.put(installation.uuid, installation);
		JsonObject o = new JsonObject();
		o.addProperty("reference-key", installation.uuid);
		return o;
	}

	private static byte[] sha1(String value) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(value.getBytes(StandardCharsets.UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static int zeroBits(byte[] hash) {
		int bits = 0;
		for (byte b : hash) {
			if (b != 0) {
				return bits + Integer.numberOfLeadingZeros(b & 0xFF) - 24;
			}
			bits += 8;
		}
		return bits;
	}

	private JsonObject authenticate(String uuid) throws Failure {
		if (uuid == null || !installations.containsKey(uuid)) {
			throw new Failure(401, "Aanmelden mislukt", "Deze installatie is niet bekend.", "unknown-installation");
		}
		String token = token();
		sessions.put(token, uuid);
		JsonObject o = new JsonObject();
		o.addProperty("account", uuid);
		o.addProperty("auth-token", token);
		return o;
	}

	/** The installation of the request's session; its X-Installation must be the session's. */
	private Installation session(HttpExchange ex) throws Failure {
		String authorization = ex.getRequestHeaders().getFirst("Authorization");
		Matcher m = SESSION.matcher(authorization == null ? "" : authorization);
		String uuid = m.matches() ? sessions.get(m.group(1)) : null;
		if (uuid == null || !uuid.equals(ex.getRequestHeaders().getFirst("X-Installation"))) {
			throw new Failure(401, "Geen sessie", "Meld de app opnieuw aan.", "unauthorized");
		}
		return installations.get(uuid);
	}

	private JsonObject putInstallation(Installation installation, String uuid, JsonObject request) throws Failure {
		if (!installation.uuid.equals(uuid)) {
			throw new Failure(404, "Niet gevonden", "Installatie " + uuid + " is niet bekend.", "unknown-installation");
		}
		synchronized (installation) {
			if (request.has("push-notifications")) {
				installation.pushToken = string(request.getAsJsonObject("push-notifications"), "token", null);
			}
			if (request.has("metadata")) {
				installation.metadata = request.getAsJsonObject("metadata");
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("reference-key", installation.uuid);
		return o;
	}

	// ---- anchor and subscriptions ----

	private JsonObject anchor(Installation installation) {
		JsonObject o = new JsonObject();
		synchronized (installation) {
			o.addProperty("reference-key", "default");
			o.addProperty("postalcode", installation.postalcode);
			o.addProperty("housenumber", installation.houseNumber);
			o.addProperty("housenumber-extra", installation.houseNumberExtra);
			o.addProperty("city", region.get("name").getAsString());
			JsonObject r = new JsonObject();
			r.addProperty("reference-key", region.get("reference-key").getAsString());
			r.addProperty("name", region.get("name").getAsString());
			r.addProperty("icon", url(region.get("icon").getAsString()));
			o.add("region", r);
			o.add("geolocation", geolocation(home(installation)));
			JsonArray subscriptions = new JsonArray();
			for (JsonElement c : data.getAsJsonArray("channels")) {
				JsonObject channel = c.getAsJsonObject();
				Subscription s = installation.subscriptions.get(string(channel, "reference-key", ""));
				JsonObject ch = new JsonObject();
				for (String key : new String[] {"reference-key", "name", "color", "push-ready"}) {
					ch.add(key, channel.get(key));
				}
				JsonObject filters = new JsonObject();
				filters.addProperty("by-region", s.byRegion);
				filters.add("by-distance", distance(s.distance, "meter"));
				JsonObject sub = new JsonObject();
				sub.add("channel", ch);
				sub.addProperty("muted", s.muted);
				sub.add("push-ready", channel.get("push-ready"));
				sub.addProperty("push-muted", s.pushMuted);
				sub.add("filters", filters);
				subscriptions.add(sub);
			}
			o.add("subscriptions", subscriptions);
		}
		return o;
	}

	/** Keeps a valid address (1234AB) and merges the subscriptions given, by channel key. */
	private JsonObject putAnchor(Installation installation, JsonObject request) throws Failure {
		String postalcode = string(request, "postalcode", null);
		boolean valid = postalcode == null ? installation.postalcode != null : POSTCODE.matcher(postalcode).matches();
		if (!valid) {
			throw new Failure(422, "Ongeldige postcode", "Vul een geldige postcode in, bijvoorbeeld 9401AB.", "invalid-postalcode");
		}
		synchronized (installation) {
			if (postalcode != null) {
				installation.postalcode = postalcode.replace(" ", "").toUpperCase();
				installation.houseNumber = string(request, "housenumber", null);
				installation.houseNumberExtra = string(request, "housenumber-extra", null);
			}
			if (request.has("subscriptions") && request.get("subscriptions").isJsonArray()) {
				for (JsonElement e : request.getAsJsonArray("subscriptions")) {
					JsonObject given = e.getAsJsonObject();
					Subscription s = installation.subscriptions.get(
							string(given.getAsJsonObject("channel"), "reference-key", ""));
					if (s == null) {
						continue;
					}
					s.muted = given.has("muted") ? given.get("muted").getAsBoolean() : s.muted;
					s.pushMuted = given.has("push-muted") ? given.get("push-muted").getAsBoolean() : s.pushMuted;
					JsonObject filters = given.getAsJsonObject("filters");
					if (filters != null && filters.has("by-distance")) {
						s.distance = filters.getAsJsonObject("by-distance").get("value").getAsInt();
					}
					if (filters != null && filters.has("by-region")) {
						s.byRegion = filters.get("by-region").getAsString();
					}
				}
			}
		}
		return anchor(installation);
	}

	/** The installation's place: its postal area's, else the town's. */
	private double[] home(Installation installation) {
		JsonObject postcodes = data.getAsJsonObject("postcodes");
		String pc4 = installation.postalcode == null ? "" : installation.postalcode.substring(0, 4);
		return place(postcodes.has(pc4) ? postcodes.get(pc4) : region.get("place"));
	}

	// ---- channels and publications ----

	private JsonObject channels(Installation installation) {
		JsonArray list = new JsonArray();
		for (JsonElement c : data.getAsJsonArray("channels")) {
			JsonObject channel = c.getAsJsonObject();
			String key = string(channel, "reference-key", "");
			Subscription s = installation.subscriptions.get(key);
			JsonObject o = new JsonObject();
			o.addProperty("reference-key", key);
			o.add("name", channel.get("name"));
			o.add("push-ready", channel.get("push-ready"));
			o.addProperty("push-muted", s.pushMuted);
			o.addProperty("muted", s.muted);
			JsonObject style = new JsonObject();
			style.addProperty("reference-key", key);
			style.addProperty("layout-type", key);
			style.add("name", channel.get("name"));
			o.add("default-style", style);
			JsonObject styling = new JsonObject();
			styling.add("color", channel.get("color"));
			o.add("styling", styling);
			JsonObject media = new JsonObject();
			media.addProperty("map-icon", url("map-" + key));
			o.add("media", media);
			list.add(o);
		}
		JsonObject o = new JsonObject();
		o.add("channels", list);
		return o;
	}

	/** A page of the timeline without muted channels and entries beyond a channel's distance. */
	private JsonObject timeline(Installation installation, Map<String, String> query) throws Failure {
		int offset = 0;
		String token = query.get("result-token");
		if (token != null && !token.isEmpty()) {
			Integer known = resultTokens.get(token);
			if (known == null) {
				throw new Failure(400, "Ongeldig verzoek", "Dit vervolg van de tijdlijn is niet bekend.", "unknown-result-token");
			}
			offset = known;
		}
		int max = query.containsKey("max-items") ? Math.max(1, Integer.parseInt(query.get("max-items"))) : PAGE_SIZE;
		double[] home = home(installation);
		List<JsonObject> visible = new ArrayList<>();
		for (JsonObject publication : publications) {
			Subscription s = installation.subscriptions.get(string(publication, "layout-id", ""));
			if (s != null && s.muted) {
				continue;
			}
			JsonArray bundle = new JsonArray();
			for (JsonElement e : publication.getAsJsonArray("bundle")) {
				double[] place = place(e.getAsJsonObject().get("place"));
				if (s == null || s.distance <= 0 || place == null || meters(home, place) <= s.distance) {
					bundle.add(entry(publication, e.getAsJsonObject(), home, "distance"));
				}
			}
			if (bundle.size() > 0) {
				JsonObject first = publication.getAsJsonArray("bundle").get(0).getAsJsonObject();
				JsonObject item = new JsonObject();
				item.add("timeline-id", publication.get("timeline-id"));
				item.add("layout-id", publication.get("layout-id"));
				item.addProperty("title", string(publication, "title", string(first, "title", "")));
				item.add("source", source(publication, first));
				item.addProperty("image", url(string(publication, "image", firstImage(first))));
				item.addProperty("utc", utc(publication.get("minutes").getAsInt()));
				item.add("bundle", bundle);
				visible.add(item);
			}
		}
		JsonArray page = new JsonArray();
		for (int i = offset; i < Math.min(visible.size(), offset + max); i++) {
			page.add(visible.get(i));
		}
		boolean last = offset + max >= visible.size();
		String next = last ? "" : token();
		if (!last) {
			resultTokens.put(next, offset + max);
		}
		JsonObject o = new JsonObject();
		o.addProperty("max-items", max);
		o.addProperty("result-token", next);
		o.addProperty("last-result", last);
		o.add("timeline", page);
		return o;
	}

	private JsonObject detail(Installation installation, String key) throws Failure {
		for (JsonObject publication : publications) {
			for (JsonElement e : publication.getAsJsonArray("bundle")) {
				JsonObject entry = e.getAsJsonObject();
				if (key.equals(string(entry, "reference-key", null))) {
					JsonObject o = entry(publication, entry, home(installation), "by-distance");
					o.add("layout-id", publication.get("layout-id"));
					o.addProperty("body", string(entry, "body", "<p>" + string(entry, "description", "") + "</p>"));
					o.addProperty("summary", string(entry, "summary", string(entry, "description", "")));
					o.addProperty("extern-link", string(entry, "extern-link", ""));
					return o;
				}
			}
		}
		throw new Failure(404, "Niet gevonden", "Het bericht " + key + " is niet bekend.", "unknown-publication");
	}

	private JsonObject map(Installation installation) {
		JsonArray list = new JsonArray();
		double[] home = home(installation);
		for (JsonObject publication : publications) {
			for (JsonElement e : publication.getAsJsonArray("bundle")) {
				JsonObject entry = e.getAsJsonObject();
				if (entry.has("place")) {
					JsonObject o = entry(publication, entry, home, "by-distance");
					o.add("layout-id", publication.get("layout-id"));
					o.addProperty("image", url(firstImage(entry)));
					o.addProperty("map-icon", url("map-" + string(publication, "layout-id", "")));
					list.add(o);
				}
			}
		}
		JsonObject o = new JsonObject();
		o.add("maps", list);
		return o;
	}

	/** A bundle entry as the app reads it, with its place and distance under distanceKey. */
	private JsonObject entry(JsonObject publication, JsonObject entry, double[] home, String distanceKey) {
		JsonObject o = new JsonObject();
		for (String key : new String[] {"reference-key", "title", "description"}) {
			o.addProperty(key, string(entry, key, ""));
		}
		o.addProperty("category", string(entry, "category", ""));
		String utc = utc(entry.has("minutes") ? entry.get("minutes").getAsInt() : publication.get("minutes").getAsInt());
		o.addProperty("utc", utc);
		o.add("source", source(publication, entry));
		JsonArray images = new JsonArray();
		if (entry.has("images")) {
			for (JsonElement name : entry.getAsJsonArray("images")) {
				JsonObject image = new JsonObject();
				image.addProperty("url", url(name.getAsString()));
				images.add(image);
			}
		}
		o.add("images", images);
		double[] place = place(entry.get("place"));
		if (place != null) {
			o.add("geolocation", geolocation(place));
			o.add(distanceKey, distance(meters(home, place), "meter"));
		}
		JsonObject behaviour = new JsonObject();
		behaviour.addProperty("breaking", entry.has("breaking") && entry.get("breaking").getAsBoolean());
		o.add("behaviour", behaviour);
		if (entry.has("metadata")) {
			JsonObject metadata = entry.getAsJsonObject("metadata").deepCopy();
			metadata.addProperty("updated", utc);
			o.add("metadata", metadata);
		}
		return o;
	}

	private JsonObject source(JsonObject publication, JsonObject entry) {
		String key = string(entry, "source", string(publication, "source", ""));
		JsonObject known = data.getAsJsonObject("sources").getAsJsonObject(key);
		JsonObject o = new JsonObject();
		o.addProperty("reference-key", key);
		o.addProperty("name", known == null ? key : string(known, "name", key));
		o.addProperty("icon", known == null ? "" : url(string(known, "icon", null)));
		return o;
	}

	private static String firstImage(JsonObject entry) {
		JsonArray images = entry.getAsJsonArray("images");
		return images == null || images.size() == 0 ? null : images.get(0).getAsString();
	}

	// ---- weather ----

	private JsonObject weather(String kind) {
		JsonObject source = data.getAsJsonObject("weather");
		JsonObject weather = new JsonObject();
		JsonObject r = new JsonObject();
		r.addProperty("reference-key", region.get("reference-key").getAsString());
		r.addProperty("name", region.get("name").getAsString());
		weather.add("region", r);
		if (kind.equals("current")) {
			JsonObject current = source.getAsJsonObject("current").deepCopy();
			current.addProperty("datum", LocalDate.now().toString());
			weather.add("current", current);
		} else {
			JsonArray forecast = new JsonArray();
			JsonArray days = source.getAsJsonArray("forecast");
			for (int i = 0; i < days.size(); i++) {
				JsonObject day = days.get(i).getAsJsonObject().deepCopy();
				day.addProperty("datum", LocalDate.now().plusDays(i).toString());
				forecast.add(day);
			}
			weather.add("forecast", forecast);
		}
		JsonObject o = new JsonObject();
		o.add("weather", weather);
		return o;
	}

	// ---- helpers ----

	private String url(String media) {
		return media == null ? null : "http://127.0.0.1:" + port() + "/media/" + media + ".png";
	}

	/** A solid PNG for a media name in the data ("#RRGGBB WxH"), or null for an unknown name. */
	private byte[] png(String name) throws IOException {
		JsonObject media = data.getAsJsonObject("media");
		if (!media.has(name)) {
			return null;
		}
		byte[] cached = pngs.get(name);
		if (cached == null) {
			String[] spec = media.get(name).getAsString().split("[ x]");
			int rgb = Integer.parseInt(spec[0].substring(1), 16);
			BufferedImage image = new BufferedImage(Integer.parseInt(spec[1]), Integer.parseInt(spec[2]), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < image.getWidth(); x++) {
				for (int y = 0; y < image.getHeight(); y++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			cached = out.toByteArray();
			pngs.put(name, cached);
		}
		return cached;
	}

	private static JsonObject error(String title, String explanation, String error) {
		JsonObject o = new JsonObject();
		o.addProperty("title", title);
		o.addProperty("explanation", explanation);
		o.addProperty("error", error);
		return o;
	}

	private static JsonObject distance(int value, String units) {
		JsonObject o = new JsonObject();
		o.addProperty("value", value);
		o.addProperty("units", units);
		return o;
	}

	/** A GeoJSON point: coordinates are [longitude, latitude]. */
	private static JsonObject geolocation(double[] place) {
		JsonObject o = new JsonObject();
		o.addProperty("type", "Point");
		JsonArray coordinates = new JsonArray();
		coordinates.add(place[0]);
		coordinates.add(place[1]);
		o.add("coordinates", coordinates);
		return o;
	}

	private static double[] place(JsonElement lonLat) {
		if (lonLat == null || !lonLat.isJsonArray()) {
			return null;
		}
		JsonArray a = lonLat.getAsJsonArray();
		return new double[] {a.get(0).getAsDouble(), a.get(1).getAsDouble()};
	}

	/** Great-circle distance in whole metres between two [longitude, latitude] places. */
	private static int meters(double[] a, double[] b) {
		double dLat = Math.toRadians(b[1] - a[1]);
		double dLon = Math.toRadians(b[0] - a[0]);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(a[1])) * Math.cos(Math.toRadians(b[1])) * Math.pow(Math.sin(dLon / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}

	private static String utc(int minutesAgo) {
		return Instant.now().truncatedTo(ChronoUnit.SECONDS).minus(minutesAgo, ChronoUnit.MINUTES).toString();
	}

	private static String string(JsonObject o, String key, String fallback) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
	}

	private String token() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			s.append(String.format("%02x", b));
		}
		return s.toString();
	}

	private static JsonObject body(HttpExchange ex) throws IOException {
		String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		return text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> query = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
