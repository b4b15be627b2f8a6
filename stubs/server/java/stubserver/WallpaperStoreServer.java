/*
 * Answers the app's category, page, image and daily-wallpaper requests from JSON and image files
 * on disk. It runs on an HTTP server on a free loopback port, whose url() is given to the app.
 * Every request rereads categories.json or wallpapers.json, so edits to the data set take effect
 * without a restart. Page N holds the category's wallpapers at indexes (N-1)*12 through N*12-1, in
 * file order. "next" is set only when one more wallpaper lies beyond that range: with 30
 * wallpapers, page 3 holds indexes 24 to 29 and next is null. Runtime errors, such as a
 * non-numeric page, become a 500 whose body is the exception text.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

/**
 * Stand-in for the wallpaper store's server (its address in the app is a placeholder): a small
 * working replacement of the API the app calls, serving the data set in stubs/server/wallstore
 * (categories.json with names per language, wallpapers.json, images/).
 * <ul>
 * <li>GET /categories?locale=xx: [{"id","name"}], names in that language, else English</li>
 * <li>GET /category/ID.json?locale=xx[&amp;page=N]: {"next": absolute URL of page N+1 or null,
 * "results": [wallpaper]}, PAGE_SIZE a page</li>
 * <li>GET /images/FILE[?height=N]: the image as stored (the app scales it)</li>
 * <li>GET /wallpaper/daily: the image of the day's wallpaper (day of year modulo their count)</li>
 * </ul>
 */
public final class WallpaperStoreServer {
    public static final int PAGE_SIZE = 12;

    private final File dir;
    private final HttpServer server;

    private WallpaperStoreServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on a free port of 127.0.0.1 with the data set of this repository. */
    public static WallpaperStoreServer start() throws IOException {
        return new WallpaperStoreServer(new File("stubs/server/wallstore"));
    }

    /** The base address to give the app, such as http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            String locale = param(query, "locale", "en");
            if (path.equals("/categories")) {
                JsonArray out = new JsonArray();
                for (JsonElement e : read("categories.json")) {
                    JsonObject names = e.getAsJsonObject().getAsJsonObject("names");
                    JsonObject category = new JsonObject();
                    category.add("id", e.getAsJsonObject().get("id"));
                    category.add("name", names.has(locale) ? names.get(locale) : names.get("en"));
                    out.add(category);
                }
                json(exchange, out);
            } else if (path.matches("/category/\\d+\\.json")) {
                int id = Integer.parseInt(path.replaceAll("\\D", ""));
                int page = Integer.parseInt(param(query, "page", "1"));
                String name = categoryName(id, locale);
                if (name == null) {
                    send(exchange, 404, "text/plain", "no such category".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JsonArray results = new JsonArray();
                int index = 0;
                boolean more = false;
                for (JsonElement e : read("wallpapers.json")) {
                    JsonObject w = e.getAsJsonObject();
                    if (w.get("category").getAsInt() != id) {
                        continue;
                    }
                    if (index >= page * PAGE_SIZE) {
                        more = true;
                    } else if (index >= (page - 1) * PAGE_SIZE) {
                        results.add(wallpaper(w, name));
                    }
                    index++;
                }
                JsonObject out = new JsonObject();
                out.addProperty("next", more ? url() + path + "?locale=" + locale + "&page=" + (page + 1) : null);
                out.add("results", results);
                json(exchange, out);
            } else if (path.startsWith("/images/") && new File(dir, path).isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(dir, path).toPath()));
            } else if (path.equals("/wallpaper/daily")) {
                JsonArray all = read("wallpapers.json");
                JsonObject w = all.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % all.size()).getAsJsonObject();
                send(exchange, 200, "image/png",
                        Files.readAllBytes(new File(dir, "images/" + w.get("image").getAsString()).toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject wallpaper(JsonObject w, String categoryName) {
        String url = url() + "/images/" + w.get("image").getAsString();
        JsonObject out = new JsonObject();
        out.add("id", w.get("id"));
        out.add("name", w.get("name"));
        out.add("category_id", w.get("category"));
        out.addProperty("category_name", categoryName);
        out.addProperty("url", url);
        out.addProperty("thumbnailUrl", url);
        return out;
    }

    private String categoryName(int id, String locale) throws IOException {
        for (JsonElement e : read("categories.json")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                JsonObject names = e.getAsJsonObject().getAsJsonObject("names");
                return (names.has(locale) ? names.get(locale) : names.get("en")).getAsString();
            }
        }
        return null;
    }

    private JsonArray read(String name) throws IOException {
        try (Reader reader = new FileReader(new File(dir, name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonArray.class);
        }
    }

    private static String param(String query, String name, String fallback) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return fallback;
    }

    private static void json(HttpExchange exchange, JsonElement body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
