// Stand-in server for what can't be reached here: the YouTube Data API v3 (playlistItems, videos,
// search) and the app maker's server (API keys, other apps). It answers from data.txt beside it,
// on the JDK's HTTP server, in the JSON shapes the Google client and Retrofit read. Run by the tests
// and the start command in-process, or alone: java -cp target/classes:... standin.StandInServer PORT
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {
    private final Map<String, String[]> videos = new LinkedHashMap<>();
    private final Map<String, List<String>> playlists = new HashMap<>();
    private final Map<String, Boolean> keys = new LinkedHashMap<>();
    private final List<String[]> apps = new ArrayList<>();
    private final HttpServer server;

    /**
     * Starts on this machine's loopback address; port 0 takes a free one.
     */
    public StandInServer(int port) throws IOException {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("data.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] f = line.split("\\|", -1);
                if (f[0].equals("video")) videos.put(f[1], f);
                else if (f[0].equals("playlist")) playlists.put(f[1], Arrays.asList(f[2].split(" ")));
                else if (f[0].equals("key")) keys.put(f[1], f[2].equals("yes"));
                else if (f[0].equals("app")) apps.add(f);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The root address, e.g. "http://127.0.0.1:8080/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (path.startsWith("/img/")) {
                try (InputStream image = StandInServer.class.getResourceAsStream("thumbnail.png")) {
                    send(exchange, 200, "image/png", image.readAllBytes());
                }
            } else if (path.equals("/api/common/youtubeApRedTube.php")) {
                JsonArray list = new JsonArray();
                keys.keySet().forEach(list::add);
                sendJson(exchange, 200, list);
            } else if (path.equals("/api/common/getListApps.php")) {
                JsonArray list = new JsonArray();
                for (String[] app : apps) {
                    if (app[2].equals(query.get("myApp"))) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("name", app[1]);
                    item.addProperty("packageName", app[2]);
                    item.addProperty("icon", host + "img/" + app[2] + ".png");
                    list.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("listApp", list);
                sendJson(exchange, 200, result);
            } else if (path.startsWith("/youtube/v3/")) {
                youtube(exchange, path.substring("/youtube/v3/".length()), query, host);
            } else {
                sendError(exchange, 404, "global", "notFound", "No such address: " + path);
            }
        } catch (RuntimeException e) {
            sendError(exchange, 400, "global", "badRequest", String.valueOf(e.getMessage()));
        }
    }

    private void youtube(HttpExchange exchange, String resource, Map<String, String> query, String host)
            throws IOException {
        Boolean quota = keys.get(query.get("key"));
        if (quota == null) {
            sendError(exchange, 400, "usageLimits", "keyInvalid", "Bad Request");
            return;
        }
        if (!quota) {
            sendError(exchange, 403, "youtube.quota", "quotaExceeded", "The request cannot be completed because you have exceeded your quota.");
            return;
        }
        List<String> ids;
        if (resource.equals("playlistItems")) {
            ids = playlists.get(query.get("playlistId"));
            if (ids == null) {
                sendError(exchange, 404, "youtube.playlistItem", "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
                return;
            }
        } else if (resource.equals("videos")) {
            ids = new ArrayList<>();
            for (String id : query.getOrDefault("id", "").split(",")) {
                if (videos.containsKey(id)) ids.add(id);
            }
        } else if (resource.equals("search")) {
            ids = search(query);
        } else {
            sendError(exchange, 404, "global", "notFound", "Not Found");
            return;
        }

        // Pages carry only items and nextPageToken; the API's responses also have kind, etag and
        // pageInfo.
        JsonObject page = new JsonObject();
        int start = 0;
        // Tokens here are "page-" plus an item offset, where the API's are opaque strings; videos
        // requests are never paged here.
        if (!resource.equals("videos")) {
            String token = query.get("pageToken");
            if (token != null) {
                if (!token.matches("page-\\d+")) {
                    sendError(exchange, 400, "youtube.parameter", "invalidPageToken", "The request specifies an invalid page token.");
                    return;
                }
                start = Math.min(ids.size(), Integer.parseInt(token.substring(5)));
            }
            // maxResults is used as given; the API accepts only 0 to 50.
            int end = Math.min(ids.size(), start + Integer.parseInt(query.getOrDefault("maxResults", "5")));
            if (end < ids.size()) page.addProperty("nextPageToken", "page-" + end);
            ids = ids.subList(start, end);
        }
        // part and fields are ignored: each resource always gets the same parts, where the API
        // returns only the parts asked for.
        JsonArray items = new JsonArray();
        for (String id : ids) {
            String[] v = videos.get(id);
            JsonObject item = new JsonObject();
            if (resource.equals("playlistItems")) {
                item.add("contentDetails", object("videoId", id));
            } else if (resource.equals("search")) {
                item.add("id", object("kind", "youtube#video", "videoId", id));
                // Search items get the full snippet with tags here; the API's search snippets
                // carry no tags.
                item.add("snippet", snippet(v, host));
            } else {
                item.addProperty("id", id);
                item.add("snippet", snippet(v, host));
                item.add("contentDetails", object("duration", v[6]));
                item.add("statistics", object("viewCount", v[7], "likeCount", v[8], "dislikeCount", v[9]));
            }
            items.add(item);
        }
        page.add("items", items);
        sendJson(exchange, 200, page);
    }

    /**
     * With relatedToVideoId: the other videos sharing a tag with it. Else the videos whose title,
     * description or tags hold q, newest first when order=date.
     */
    private List<String> search(Map<String, String> query) {
        List<String> found = new ArrayList<>();
        String related = query.get("relatedToVideoId");
        String q = query.getOrDefault("q", "").toLowerCase();
        List<String> tags = related != null && videos.containsKey(related)
                ? Arrays.asList(videos.get(related)[10].split(",")) : null;
        for (String[] v : videos.values()) {
            boolean match;
            if (related != null) {
                match = tags != null && !v[1].equals(related)
                        && Arrays.stream(v[10].split(",")).anyMatch(tags::contains);
            } else {
                match = (v[2] + " " + v[3] + " " + v[10]).toLowerCase().contains(q);
            }
            if (match) found.add(v[1]);
        }
        // Without order=date the data file's order is kept; the API's default order is relevance.
        if ("date".equals(query.get("order"))) {
            found.sort(Comparator.comparing((String id) -> videos.get(id)[5]).reversed());
        }
        return found;
    }

    private static JsonObject snippet(String[] v, String host) {
        JsonObject snippet = object("title", v[2], "description", v[3], "channelTitle", v[4], "publishedAt", v[5]);
        JsonObject thumbnail = object("url", host + "img/" + v[1] + ".png");
        snippet.add("thumbnails", object("default", thumbnail, "medium", thumbnail));
        JsonArray tags = new JsonArray();
        Arrays.stream(v[10].split(",")).forEach(tags::add);
        snippet.add("tags", tags);
        return snippet;
    }

    private static JsonObject object(Object... namesAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            object.add((String) namesAndValues[i],
                    value instanceof JsonElement ? (JsonElement) value : new JsonPrimitive((String) value));
        }
        return object;
    }

    /**
     * Google's JSON error body, from which the client raises GoogleJsonResponseException.
     */
    private static void sendError(HttpExchange exchange, int code, String domain, String reason, String message)
            throws IOException {
        JsonArray errors = new JsonArray();
        errors.add(object("domain", domain, "reason", reason, "message", message));
        JsonObject error = object("message", message, "errors", errors);
        error.addProperty("code", code);
        sendJson(exchange, code, object("error", error));
    }

    private static void sendJson(HttpExchange exchange, int code, JsonElement body) throws IOException {
        send(exchange, code, "application/json; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
