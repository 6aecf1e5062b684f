/*
 * Stand-in for the app's backend (the server the code calls "Mars"): a small real HTTP server on
 * 127.0.0.1 and a free port. It serves the app config and the pages from the JSON files in
 * stubs/server/data (GET /x/y -> data/x/y.json), answers the other calls from what they send, and
 * keeps every request it received for a test to read. In the files, {{marsUrl}} stands for this
 * server's base URL, {{scheme}} for the app's deep-link scheme and {{name}} for the value of that
 * query parameter or posted field.
 *  - POST to a path with a data file: that file, filled from the posted JSON and the query
 *    (form posts, complex commands); POST elsewhere (/api/AppPermissions, ...): the posted JSON back
 *  - GET /api/RegisterFcmDeviceToken?fcmToken=t: true when a token came, else false
 *  - GET /api/AppRouter?url=u: the app route of u's page (a page/flex deep link), "" when no page
 *  - a data file that starts with {"status": N answers with that status (a server error and its message)
 *  - GET of another file in data by its name (an asset such as assets/splash.png): that file as it is
 *  - anything else without a data file: 404 with {"message": ...}
 * Cookies: a client that sends no "session" cookie gets a new one; a sign-in (a posted access_token)
 * gets the Mars token, the cookie "token", made from it.
 */
package com.renralin.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MarsServer implements AutoCloseable {

    /** One request as it came in. */
    public static final class Request {
        public final String method, path, query, body;
        public final Map<String, List<String>> headers;

        Request(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet())
                if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static final Pattern FIELD = Pattern.compile("\\{\\{(\\w+)}}");
    private static final Pattern STATUS = Pattern.compile("\\{\\s*\"status\":\\s*(\\d{3})");

    private final HttpServer server;
    private final Path data;
    private final String scheme;
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private int sessions;

    private MarsServer(Path data, String scheme) throws IOException {
        this.data = data;
        this.scheme = scheme;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free port, serving stubs/server/data; scheme is the app's deep-link scheme. */
    public static MarsServer start(String scheme) throws IOException {
        return new MarsServer(Paths.get("stubs", "server", "data").toAbsolutePath(), scheme);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What the server received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request req = new Request(ex.getRequestMethod(), uri.getPath(), uri.getRawQuery(),
                    new LinkedHashMap<>(ex.getRequestHeaders()), body);
            received.add(req);
            Map<String, String> fields = query(uri.getRawQuery());
            fields.putAll(posted(body));
            Path file = pageFile(uri.getPath());
            String path = uri.getPath();
            Path asset = data.resolve(path.substring(1)).normalize();
            if (!String.valueOf(req.header("Cookie")).contains("session="))
                ex.getResponseHeaders().add("Set-Cookie", "session=" + (++sessions) + "; Path=/");
            String accessToken = posted(body).get("access_token");
            if (accessToken != null && !accessToken.isEmpty())
                ex.getResponseHeaders().add("Set-Cookie", "token=" + UUID.nameUUIDFromBytes(accessToken.getBytes(StandardCharsets.UTF_8))
                        + "; Max-Age=31536000; Path=/");
            if (path.equals("/api/RegisterFcmDeviceToken")) {
                String token = fields.get("fcmToken");
                send(ex, 200, String.valueOf(token != null && !token.isEmpty()));
            } else if (path.equals("/api/AppRouter")) {
                String target = fields.getOrDefault("url", "");
                String targetPath = URI.create(target.replace(" ", "%20")).getPath();
                boolean known = targetPath != null && pageFile(targetPath) != null;
                send(ex, 200, known ? scheme + "://page/flex?url=" + targetPath + "&transition=push" : "");
            } else if (file != null) {
                String text = fill(Files.readString(file), fields);
                Matcher status = STATUS.matcher(text);
                send(ex, status.lookingAt() ? Integer.parseInt(status.group(1)) : 200, text);
            } else if (req.method.equals("GET") && asset.startsWith(data) && Files.isRegularFile(asset)) {
                send(ex, 200, Files.readAllBytes(asset), Files.probeContentType(asset));
            } else if (req.method.equals("POST")) {
                send(ex, 200, body.isEmpty() ? "{}" : body);
            } else {
                JsonObject error = new JsonObject();
                error.addProperty("message", "Nothing at " + path);
                send(ex, 404, error.toString());
            }
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("message", String.valueOf(e));
            send(ex, 500, error.toString());
        }
    }

    private Path pageFile(String path) {
        Path file = data.resolve(path.replaceAll("^/+|/+$", "") + ".json").normalize();
        return file.startsWith(data) && Files.isRegularFile(file) ? file : null;
    }

    private String fill(String text, Map<String, String> fields) {
        Matcher m = FIELD.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String key = m.group(1);
            String value = key.equals("marsUrl") ? url() : key.equals("scheme") ? scheme : fields.getOrDefault(key, "");
            // the value lands inside a JSON string
            String quoted = new com.google.gson.JsonPrimitive(value).toString();
            m.appendReplacement(out, Matcher.quoteReplacement(quoted.substring(1, quoted.length() - 1)));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static Map<String, String> posted(String body) {
        Map<String, String> out = new LinkedHashMap<>();
        if (body.isEmpty()) return out;
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject())
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet())
                    out.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        } catch (RuntimeException notJson) {
            out.putAll(query(body));
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        send(ex, status, text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
