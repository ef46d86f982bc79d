// Stands in for the two servers the app calls over HTTP and that cannot be reached here, in one
// process on this machine (plain JDK HttpServer):
// - the WonderFM API (data/WonderFMService.kt): GET /api/chart/?genre=, GET /api/similar/?track_id=,
//   GET /api/stars/?username= and POST /api/stars/ (form userid, username, tracks = JSON array of
//   track ids), working from songs.json and what was posted;
// - the SoundCloud API (SoundCloudApiService, SoundCloudLogin, SoundCloudSession): POST /oauth2/token
//   (authorization_code for the app's client id and secret), GET /me.json, GET /me/favorites.json,
//   PUT and DELETE /me/favorites/{trackId}.json, kept per user;
// - artist and user photos: GET /photos/{name}.png, a plain PNG in one colour made from the name.
// Both APIs answer at the root of baseUrl(), since the app's paths start with "/" (e.g.
// "/api/chart/", "/me/favorites.json"): both Retrofit base URLs are set to baseUrl().
package com.calnorix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {

    private static final Pattern FAVORITE = Pattern.compile("/me/favorites/([^/]+)\\.json");
    private static final Pattern PHOTO = Pattern.compile("/photos/([A-Za-z0-9_.-]+)\\.png");
    private static final String JSON = "application/json; charset=utf-8";

    private record Reply(int status, String type, byte[] body) {}

    private record Song(String trackId, String artistId, List<Object> tags, Map<String, Object> json) {}

    private record User(long id, String username) {}

    private final HttpServer http;
    private final ExecutorService pool;
    private final String clientId;
    private final String clientSecret;
    private final String baseUrl;
    private final List<Song> songs = new ArrayList<>();
    private final Map<String, List<String>> stars = new ConcurrentHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    private final Map<Long, Set<String>> favorites = new ConcurrentHashMap<>();
    private final Map<String, byte[]> photos = new ConcurrentHashMap<>();

    private StubServer(int port, String clientId, String clientSecret) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        String host = loopback.getHostAddress();
        baseUrl = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + http.getAddress().getPort() + "/";
        loadSongs();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on the port (0: any free one) for the client id and secret of the app's strings.xml. */
    public static StubServer start(int port) {
        return start(port, setting("clientId", "soundcloud_client_id", "sound_cloud_id"),
                setting("clientSecret", "soundcloud_secret", "soundcloud_redirect_url"));
    }

    public static StubServer start(int port, String clientId, String clientSecret) {
        try {
            return new StubServer(port, clientId, clientSecret);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Args: [port (default 8089)] [clientId clientSecret]. Serves until the process ends. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer server = args.length > 2 ? start(port, args[1], args[2]) : start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("StubServer serving the WonderFM API and SoundCloud at " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    /** System property stubserver.NAME, else the first of the string resources in strings.xml. */
    private static String setting(String name, String... resourceNames) {
        String value = System.getProperty("stubserver." + name);
        if (value != null) return value;
        Path file = Paths.get(System.getProperty("stubserver.strings", "src/main/res/values/strings.xml"));
        if (Files.exists(file)) {
            try {
                NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(file.toFile()).getElementsByTagName("string");
                for (String resourceName : resourceNames) {
                    for (int i = 0; i < strings.getLength(); i++) {
                        Element e = (Element) strings.item(i);
                        if (resourceName.equals(e.getAttribute("name"))) return e.getTextContent().trim();
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
        }
        throw new IllegalStateException("no " + resourceNames[0] + " in " + file.toAbsolutePath()
                + ": set -Dstubserver." + name + " or use start(port, clientId, clientSecret)");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object o) {
        return (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    /** songs.json from the class path, or from stubs/server/resources/ (or -Dstubserver.songs). */
    private void loadSongs() throws IOException {
        String text;
        String file = System.getProperty("stubserver.songs");
        InputStream in = file == null ? StubServer.class.getResourceAsStream("/songs.json") : null;
        if (in != null) {
            try (in) {
                text = new String(in.readAllBytes(), UTF_8);
            }
        } else {
            text = Files.readString(Paths.get(file != null ? file : "stubs/server/resources/songs.json"));
        }
        Map<String, Object> data = map(Json.parse(text));
        Map<String, Map<String, Object>> artists = new LinkedHashMap<>();
        for (Object o : list(data.get("artists"))) {
            Map<String, Object> artist = new LinkedHashMap<>(map(o));
            artist.put("photo_url", baseUrl + artist.get("photo_url"));
            artists.put((String) artist.get("artist_id"), artist);
        }
        for (Object o : list(data.get("songs"))) {
            Map<String, Object> s = map(o);
            Map<String, Object> track = map(s.get("track"));
            Map<String, Object> artist = artists.get((String) s.get("artist_id"));
            Map<String, Object> json = Json.obj("song_id", s.get("song_id"), "title", s.get("title"),
                    "artist", artist, "track", track);
            songs.add(new Song((String) track.get("track_id"), (String) artist.get("artist_id"),
                    list(s.get("tags")), json));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, List<String>> params = new LinkedHashMap<>();
            addParams(params, exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            if (type == null || type.contains("x-www-form-urlencoded")) addParams(params, body);
            reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params);
        } catch (IllegalArgumentException e) {
            reply = json(400, Json.obj("detail", e.getMessage()));
        } catch (RuntimeException e) {
            reply = json(500, Json.obj("error", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private static void addParams(Map<String, List<String>> params, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8);
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String one(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null ? "" : values.get(values.size() - 1);
    }

    private Reply route(String method, String path, Map<String, List<String>> params) {
        switch (method + " " + path) {
            case "GET /api/chart/": return chart(params.getOrDefault("genre", List.of()));
            case "GET /api/similar/": return similar(one(params, "track_id"));
            case "GET /api/stars/": return stars(one(params, "username"));
            case "POST /api/stars/": return postStars(one(params, "userid"), one(params, "username"), one(params, "tracks"));
            case "POST /oauth2/token": return token(params);
            case "GET /me.json": return me(tokens.get(one(params, "oauth_token")));
            case "GET /me/favorites.json": return favorites(tokens.get(one(params, "oauth_token")));
            default: break;
        }
        Matcher favorite = FAVORITE.matcher(path);
        if (favorite.matches() && (method.equals("PUT") || method.equals("DELETE"))) {
            return favorite(tokens.get(one(params, "oauth_token")), favorite.group(1), method.equals("PUT"));
        }
        Matcher photo = PHOTO.matcher(path);
        if (photo.matches() && method.equals("GET")) {
            return new Reply(200, "image/png", photos.computeIfAbsent(photo.group(1), StubServer::png));
        }
        return json(404, Json.obj("detail", "Not found."));
    }

    // WonderFM API

    /** The songs whose artist is in one of the charts asked for. */
    private Reply chart(List<String> genres) {
        List<Object> chart = new ArrayList<>();
        for (Song song : songs) {
            List<Object> charts = list(map(song.json().get("artist")).get("charts"));
            if (genres.isEmpty() || genres.stream().anyMatch(charts::contains)) chart.add(song.json());
        }
        return json(200, chart);
    }

    /** The seed first, then the songs of the same artist or with shared tags, closest first. */
    private Reply similar(String trackId) {
        Song seed = songs.stream().filter(s -> s.trackId().equals(trackId)).findFirst().orElse(null);
        if (seed == null) return json(404, Json.obj("detail", "Not found."));
        Map<Song, Integer> scores = new LinkedHashMap<>();
        for (Song song : songs) {
            if (song == seed) continue;
            int score = song.artistId().equals(seed.artistId()) ? 2 : 0;
            for (Object tag : song.tags()) if (seed.tags().contains(tag)) score++;
            if (score > 0) scores.put(song, score);
        }
        List<Song> related = new ArrayList<>(scores.keySet());
        related.sort(Comparator.comparing(scores::get).reversed());
        List<Object> answer = new ArrayList<>(List.of(seed.json()));
        related.forEach(s -> answer.add(s.json()));
        return json(200, answer);
    }

    /** The user's starred songs in the order posted; 404 for a user with none. */
    private Reply stars(String username) {
        List<Object> starred = new ArrayList<>();
        for (String id : stars.getOrDefault(username, List.of())) {
            songs.stream().filter(s -> s.trackId().equals(id)).findFirst().ifPresent(s -> starred.add(s.json()));
        }
        return starred.isEmpty() ? json(404, Json.obj("detail", "Not found.")) : json(200, starred);
    }

    /** Keeps the user's whole list: tracks is a JSON array of track ids (a comma list also works). */
    private Reply postStars(String userId, String username, String tracks) {
        if (userId.isEmpty() || username.isEmpty()) {
            return json(400, Json.obj("detail", "userid and username are required."));
        }
        List<String> ids = new ArrayList<>();
        if (tracks.trim().startsWith("[")) {
            for (Object id : list(Json.parse(tracks))) ids.add(String.valueOf(id));
        } else {
            for (String id : tracks.split(",")) if (!id.isBlank()) ids.add(id.trim());
        }
        stars.put(username, List.copyOf(new LinkedHashSet<>(ids)));
        return json(200, "ok");
    }

    // SoundCloud

    /**
     * An access token for the app's client id and secret and any non-empty code. The code names the
     * user who signed in (a run may use a user name as the code): the same code, the same user.
     */
    private Reply token(Map<String, List<String>> params) {
        if (!clientId.equals(one(params, "client_id")) || !clientSecret.equals(one(params, "client_secret"))) {
            return json(401, Json.obj("error", "invalid_client", "error_description", "Unknown client or wrong secret."));
        }
        if (!"authorization_code".equals(one(params, "grant_type"))) {
            return json(400, Json.obj("error", "unsupported_grant_type", "error_description", "Only authorization_code."));
        }
        String code = one(params, "code");
        if (code.isEmpty()) {
            return json(400, Json.obj("error", "invalid_grant", "error_description", "No authorization code."));
        }
        String name = code.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_-]", "");
        name = name.isEmpty() ? "listener" : name.substring(0, Math.min(24, name.length()));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new User(stableId(name), name));
        return json(200, Json.obj("access_token", token, "expires_in", 3600, "scope", "non-expiring",
                "refresh_token", UUID.randomUUID().toString().replace("-", "")));
    }

    private Reply me(User user) {
        if (user == null) return unauthorized();
        return json(200, userJson(user));
    }

    /** The user's favorite tracks, newest first. */
    private Reply favorites(User user) {
        if (user == null) return unauthorized();
        List<Object> tracks = new ArrayList<>();
        for (String id : favoritesOf(user)) {
            songs.stream().filter(s -> s.trackId().equals(id)).findFirst().ifPresent(s -> tracks.add(trackJson(s)));
        }
        Collections.reverse(tracks);
        return json(200, tracks);
    }

    /** PUT adds a known track, DELETE removes one (404 when it is not a favorite); both answer the user. */
    private Reply favorite(User user, String trackId, boolean add) {
        if (user == null) return unauthorized();
        Set<String> favs = favorites.computeIfAbsent(user.id(), id -> Collections.synchronizedSet(new LinkedHashSet<>()));
        boolean known = songs.stream().anyMatch(s -> s.trackId().equals(trackId));
        if (add && known) favs.add(trackId);
        boolean done = add ? known : favs.remove(trackId);
        if (!done) return json(404, Json.obj("errors", List.of(Json.obj("error_message", "404 - Not Found"))));
        return json(200, userJson(user));
    }

    /** A copy of the user's favorite track ids, oldest first. */
    private List<String> favoritesOf(User user) {
        Set<String> favs = favorites.getOrDefault(user.id(), Set.of());
        synchronized (favs) {
            return new ArrayList<>(favs);
        }
    }

    private static Reply unauthorized() {
        return json(401, Json.obj("errors", List.of(Json.obj("error_message", "401 - Unauthorized"))));
    }

    private Map<String, Object> userJson(User user) {
        String fullName = Character.toUpperCase(user.username().charAt(0)) + user.username().substring(1);
        return userJson(user.id(), user.username(), fullName, user.username(),
                baseUrl + "photos/" + user.username() + ".png", favoritesOf(user).size());
    }

    /** The fields of the app's SoundCloudUser, under its field names. */
    private Map<String, Object> userJson(long id, String username, String fullName, String permalink,
                                         String avatarUrl, int favoritesCount) {
        return Json.obj("id", id, "username", username, "uri", baseUrl + "users/" + id,
                "permalink", permalink, "permalinkUrl", "https://soundcloud.com/" + permalink,
                "avatarUrl", avatarUrl, "country", "", "fullName", fullName, "city", "", "description", "",
                "discogsName", "", "myspaceName", "", "website", "", "websiteTitle", "", "online", false,
                "trackCount", 0, "playlistCount", 0, "followersCount", 0, "followingsCount", 0,
                "publicFavoritesCount", favoritesCount, "plan", "Free", "privateTracksCount", 0,
                "privatePlaylistsCount", 0, "primaryEmailConfirmed", true);
    }

    /** A song as the app's SoundCloudTrack reads it, its artist as the track's user. */
    private Map<String, Object> trackJson(Song song) {
        Map<String, Object> artist = map(song.json().get("artist"));
        Map<String, Object> track = map(song.json().get("track"));
        String url = (String) artist.get("url");
        String name = (String) artist.get("name");
        long userId = stableId(song.artistId());
        List<String> tags = song.tags().stream().map(String::valueOf).toList();
        return Json.obj("kind", "track", "id", Long.parseLong(song.trackId()),
                "user", userJson(userId, name, name, url.substring(url.lastIndexOf('/') + 1), (String) artist.get("photo_url"), 0),
                "created_at", artist.get("created"), "user_id", userId, "duration", ((Number) track.get("duration")).longValue() * 1000,
                "sharing", "public", "tag_list", String.join(" ", tags), "streamable", true, "downloadable", false,
                "genre", tags.isEmpty() ? null : tags.get(0), "title", track.get("title"),
                "uri", baseUrl + "tracks/" + song.trackId(), "permalink_url", track.get("url"),
                "artwork_url", artist.get("photo_url"), "stream_url", baseUrl + "tracks/" + song.trackId() + "/stream");
    }

    private static long stableId(String name) {
        return 1000L + (name.hashCode() & 0x7fffffffL);
    }

    private static Reply json(int status, Object value) {
        return new Reply(status, JSON, Json.write(value).getBytes(UTF_8));
    }

    /** A 300x300 PNG in one colour picked from the name. */
    private static byte[] png(String name) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
