/*
 * Stand-in for OwnTube's server, which can't be had here: a small working replacement on the JDK's
 * HTTP server. It keeps users, videos, tags, shares and the app's reports in memory, seeded at
 * start from a folder of video files, and serves the icons (stubs/icons) and the tutorial videos
 * (stubs/tutorial). The app reaches it through the system property owntube.server.
 * Tests start it with OwnTubeServer.start(...); by hand (after mvn test-compile):
 *   java -cp target/test-classes:$HOME/.m2/repository/com/google/code/gson/gson/2.11.0/gson-2.11.0.jar \
 *        server.OwnTubeServer 8080 stubs
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class OwnTubeServer {

    public static class User {
        final String email;
        public String password;
        public String activationCode;
        public final Map<String, String> tags = new LinkedHashMap<>();
        public final Map<String, Set<String>> videoTags = new HashMap<>();
        public final Set<String> served = new HashSet<>();
        public final List<String> devices = new CopyOnWriteArrayList<>();
        public final List<String> sessions = new CopyOnWriteArrayList<>();
        public final List<String> loadings = new CopyOnWriteArrayList<>();
        public final List<String> downloads = new CopyOnWriteArrayList<>();
        public int uploads;

        User(String email) {
            this.email = email;
        }
    }

    private static class Share {
        final User user;
        final String type;
        final String id;

        Share(User user, String type, String id) {
            this.user = user;
            this.type = type;
            this.id = id;
        }
    }

    private final HttpServer http;
    private final Path stubs;
    private final boolean verbose;
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    public final List<String> videoIds = new ArrayList<>();
    public final Map<String, byte[]> videos = new HashMap<>();
    public final Map<String, User> users = new HashMap<>();
    public final Map<String, User> sessions = new HashMap<>();
    private final Map<String, Share> shares = new HashMap<>();
    public final List<String> logEntries = new CopyOnWriteArrayList<>();

    /**
     * Seeds the videos from the .mp4 files of videosDir, in name order, and listens on the port
     * (0: any free one).
     */
    public static OwnTubeServer start(int port, Path stubs, Path videosDir, boolean verbose) throws IOException {
        return new OwnTubeServer(port, stubs, videosDir, verbose);
    }

    private OwnTubeServer(int port, Path stubs, Path videosDir, boolean verbose) throws IOException {
        this.stubs = stubs;
        this.verbose = verbose;
        File[] files = videosDir.toFile().listFiles((d, n) -> n.endsWith(".mp4"));
        Arrays.sort(files);
        for (File f : files) {
            addVideo(Files.readAllBytes(f.toPath()));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String addVideo(byte[] bytes) {
        String id = String.valueOf(nextId++);
        videoIds.add(id);
        videos.put(id, bytes);
        return id;
    }

    public synchronized User user(String email) {
        return users.get(email);
    }

    public synchronized List<String> tagsOf(String email, String videoId) {
        return new ArrayList<>(users.get(email).videoTags.getOrDefault(videoId, new HashSet<>()));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if (path.startsWith("/icons/") || path.startsWith("/videos/")) {
                    Path file = stubs.resolve((path.startsWith("/icons/") ? "icons/" : "tutorial/") + name(path));
                    if (Files.isRegularFile(file)) {
                        send(ex, 200, path.endsWith(".svg") ? "image/svg+xml" : "video/mp4", Files.readAllBytes(file));
                    } else {
                        send(ex, 404, "Not found");
                    }
                } else if (path.equals("/web_logger/v1/log") && method.equals("POST")) {
                    String entry = new String(body, StandardCharsets.UTF_8);
                    logEntries.add(entry);
                    if (verbose) System.out.println("OwnTubeServer log: " + entry);
                    send(ex, 200, "");
                } else if (path.startsWith("/api/")) {
                    api(ex, method, path.substring("/api/".length()), new String(body, StandardCharsets.UTF_8), body);
                } else {
                    send(ex, 404, "Not found");
                }
            }
        } catch (RuntimeException e) {
            send(ex, 400, "Bad request: " + e.getMessage());
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String path, String text, byte[] body) throws IOException {
        String email = ex.getRequestHeaders().getFirst("email");
        String password = ex.getRequestHeaders().getFirst("password");
        if (path.equals("users/login/")) {
            if (email == null) {
                send(ex, 401, "No e-mail");
                return;
            }
            if (!email.matches("[^@\\s]+@[^@\\s]+")) {
                send(ex, 400, "Not an e-mail address");
                return;
            }
            User u = users.computeIfAbsent(email, User::new);
            if (u.password != null && u.password.equals(password)) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, u);
                ex.getResponseHeaders().add("Set-Cookie", "session=" + token + "; Max-Age=2592000; Path=/; HttpOnly");
                send(ex, 200, "Welcome " + email);
            } else {
                u.activationCode = String.format("%06d", random.nextInt(1000000));
                System.out.println("OwnTubeServer mail to " + email + ": your activation code is " + u.activationCode);
                send(ex, 403, "Activation needed");
            }
            return;
        }
        if (path.equals("users/activation/")) {
            User u = email == null ? null : users.get(email);
            if (u == null || u.activationCode == null || !u.activationCode.equals(text.trim())) {
                send(ex, 403, "Wrong activation code");
                return;
            }
            u.activationCode = null;
            u.password = UUID.randomUUID().toString();
            send(ex, 200, u.password);
            return;
        }
        User u = authenticate(ex, email, password);
        if (u == null) {
            send(ex, 401, "Not logged in");
            return;
        }
        String id = path.substring(path.indexOf('/') + 1);
        String resource = path.substring(0, path.indexOf('/') + 1);
        switch (method + " " + resource) {
            case "GET videos_list/": {
                List<String> list = new ArrayList<>();
                String tagsHeader = ex.getRequestHeaders().getFirst("tags");
                if (tagsHeader != null) {
                    Set<String> wanted = new HashSet<>(Arrays.asList(gson.fromJson(tagsHeader, String[].class)));
                    for (String v : videoIds) {
                        Set<String> has = u.videoTags.getOrDefault(v, new HashSet<>());
                        if (!java.util.Collections.disjoint(has, wanted)) list.add(v);
                    }
                } else {
                    for (String v : videoIds) {
                        if (list.size() < 10 && u.served.add(v)) list.add(v);
                    }
                }
                send(ex, 200, gson.toJson(list));
                break;
            }
            case "GET videos/":
                if (videos.containsKey(id)) send(ex, 200, "video/mp4", videos.get(id));
                else send(ex, 404, "No such video");
                break;
            case "POST videos/":
                u.uploads++;
                send(ex, 200, addVideo(body));
                break;
            case "GET tags/": {
                List<Map<String, String>> list = new ArrayList<>();
                u.tags.forEach((k, v) -> list.add(Map.of("id", k, "tag", v)));
                send(ex, 200, gson.toJson(list));
                break;
            }
            case "POST tags/": {
                String tag = JsonParser.parseString(text).getAsJsonObject().get("tag").getAsString();
                if (tag.isEmpty() || u.tags.containsValue(tag)) {
                    send(ex, 409, "Tag exists or is empty");
                    break;
                }
                String tagId = String.valueOf(nextId++);
                u.tags.put(tagId, tag);
                send(ex, 200, gson.toJson(Map.of("id", tagId, "tag", tag)));
                break;
            }
            case "PUT tags/": {
                JsonObject jo = JsonParser.parseString(text).getAsJsonObject();
                String tagId = jo.get("id").getAsString();
                if (!u.tags.containsKey(tagId)) {
                    send(ex, 404, "No such tag");
                    break;
                }
                u.tags.put(tagId, jo.get("tag").getAsString());
                send(ex, 200, gson.toJson(jo));
                break;
            }
            case "GET tags_list/": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, String> t : u.tags.entrySet()) {
                    long entries = u.videoTags.values().stream().filter(s -> s.contains(t.getKey())).count();
                    long shared = shares.values().stream().filter(s -> s.user == u && s.type.equals("t") && s.id.equals(t.getKey())).count();
                    list.add(Map.of("id", t.getKey(), "tag", t.getValue(), "entries", entries, "shared", shared));
                }
                send(ex, 200, gson.toJson(list));
                break;
            }
            case "GET videos_tags/":
                send(ex, 200, gson.toJson(u.videoTags.getOrDefault(id, new HashSet<>())));
                break;
            case "POST videos_tags/": {
                Set<String> tagIds = new HashSet<>();
                for (JsonElement je : JsonParser.parseString(text).getAsJsonArray()) {
                    if (u.tags.containsKey(je.getAsString())) tagIds.add(je.getAsString());
                }
                u.videoTags.put(id, tagIds);
                send(ex, 200, gson.toJson(tagIds));
                break;
            }
            case "GET share/": {
                String type = ex.getRequestHeaders().getFirst("type");
                if (!("v".equals(type) && videos.containsKey(id)) && !("t".equals(type) && u.tags.containsKey(id))) {
                    send(ex, 404, "Nothing to share");
                    break;
                }
                String token = UUID.randomUUID().toString().substring(0, 8);
                shares.put(token, new Share(u, type, id));
                String what = type.equals("v") ? "a video" : "the tag " + u.tags.get(id).toUpperCase();
                send(ex, 200, "Watch " + what + " on OwnTube: http://" + ex.getRequestHeaders().getFirst("Host") + "/s/" + token);
                break;
            }
            case "DELETE share/": {
                String type = ex.getRequestHeaders().getFirst("type");
                boolean removed = shares.values().removeIf(s -> s.user == u && s.type.equals(type) && s.id.equals(id));
                send(ex, removed ? 200 : 404, removed ? "Unshared" : "Not shared");
                break;
            }
            case "GET stats/":
                send(ex, 200, stats(u, ex.getRequestHeaders().getFirst("Locale")));
                break;
            case "POST devices/":
            case "POST sessions/":
            case "POST loadings/":
            case "POST downloads/":
                (resource.equals("devices/") ? u.devices : resource.equals("sessions/") ? u.sessions
                        : resource.equals("loadings/") ? u.loadings : u.downloads).add(text);
                send(ex, 200, text); // what it stored, as a server's reply has a body
                break;
            default:
                send(ex, 404, "Not found");
        }
    }

    /**
     * The user of a valid session cookie, else of a matching e-mail and password, else null.
     */
    private User authenticate(HttpExchange ex, String email, String password) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";\\s*")) {
                if (c.startsWith("session=") && sessions.containsKey(c.substring(8))) return sessions.get(c.substring(8));
            }
        }
        User u = email == null ? null : users.get(email);
        return u != null && u.password != null && u.password.equals(password) ? u : null;
    }

    private String stats(User u, String locale) {
        long seconds = 0;
        for (String s : u.sessions) {
            JsonObject jo = JsonParser.parseString(s).getAsJsonObject();
            seconds += (parseTime(jo.get("check_out").getAsString()) - parseTime(jo.get("check_in").getAsString())) / 1000;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("locale", locale);
        m.put("videos", videoIds.size());
        m.put("videos_watched", u.served.size());
        m.put("tags", u.tags.size());
        m.put("tagged_videos", u.videoTags.values().stream().filter(s -> !s.isEmpty()).count());
        m.put("sessions", u.sessions.size());
        m.put("session_seconds", seconds);
        m.put("loadings", u.loadings.size());
        m.put("downloads", u.downloads.size());
        m.put("uploads", u.uploads);
        m.put("devices", u.devices.size());
        m.put("shares", shares.values().stream().filter(s -> s.user == u).count());
        return gson.toJson(m);
    }

    private static long parseTime(String time) {
        return java.time.OffsetDateTime.parse(time, java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXX")).toInstant().toEpochMilli();
    }

    private static String name(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path stubs = Path.of(args.length > 1 ? args[1] : "stubs");
        OwnTubeServer s = start(port, stubs, stubs.resolve("videos"), true);
        System.out.println("OwnTubeServer on " + s.url() + " with " + s.videoIds.size() + " videos");
    }
}
