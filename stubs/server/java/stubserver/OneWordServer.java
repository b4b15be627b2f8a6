/*
 * Serves a fixed word list and the words clients post, from an HTTP server on a free loopback
 * port. A test starts it, gives url() to the app, and later reads posted() and firstRuns(). One
 * synchronized handler routes requests by path and method. Because posted() and firstRuns() are
 * synchronized too, the rotating index, the posted list and the counter are read and changed under
 * one lock. stop() ends the server.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the one-word service (its addresses in the app are placeholders): a small working
 * replacement serving the words in stubs/server/oneword/words.txt.
 * <ul>
 * <li>GET /oneword/: the word to show, the last one sent, else the next word of the list in turn</li>
 * <li>POST /oneword/ with word=TEXT (form encoded): keeps the word; answers "ok"</li>
 * <li>GET /oneword/counter/: counts a first run; answers the count</li>
 * </ul>
 */
public final class OneWordServer {
    private final HttpServer server;
    private final List<String> words;
    private final List<String> posted = new ArrayList<String>();
    private int next;
    private int firstRuns;

    private OneWordServer(File dir) throws IOException {
        words = Files.readAllLines(new File(dir, "words.txt").toPath(), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on a free port of 127.0.0.1 with the words of this repository. */
    public static OneWordServer start() throws IOException {
        return new OneWordServer(new File("stubs/server/oneword"));
    }

    /** The base address to give the app, such as http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The words sent so far. */
    public synchronized List<String> posted() {
        return new ArrayList<String>(posted);
    }

    public synchronized int firstRuns() {
        return firstRuns;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.equals("/oneword/counter/") && method.equals("GET")) {
            send(exchange, 200, String.valueOf(++firstRuns));
        } else if (path.equals("/oneword/") && method.equals("GET")) {
            send(exchange, 200, posted.isEmpty() ? words.get(next++ % words.size()) : posted.get(posted.size() - 1));
        } else if (path.equals("/oneword/") && method.equals("POST")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String word = null;
            for (String pair : body.split("&")) {
                if (pair.startsWith("word=")) {
                    word = URLDecoder.decode(pair.substring(5), "UTF-8").trim();
                }
            }
            if (word == null || word.isEmpty()) {
                send(exchange, 400, "no word");
            } else {
                posted.add(word);
                send(exchange, 200, "ok");
            }
        } else {
            send(exchange, 404, "not found");
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
