/*
 * Replacement for the two photo services the thumbnail code asks, which can't be reached here:
 * Flickr's REST method flickr.photos.getInfo and via.me's post lookup. It answers from the photo
 * records it is given when it starts, one a line:
 *
 *   flickr <photo id> <secret> <server> <farm>
 *   viame <post path> <media url> <thumb url>
 *
 * Start: java stubs/server/photoserver/PhotoServer.java <port> stubs/server/photos.txt
 */
package photoserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class PhotoServer {

    private final Map<String, String[]> _flickrPhotos = new HashMap<String, String[]>();
    private final Map<String, String[]> _viaMePosts = new HashMap<String, String[]>();

    private PhotoServer(final List<String> records) {
        for (final String record : records) {
            final String[] fields = record.trim().split("\\s+");
            if ("flickr".equals(fields[0])) {
                _flickrPhotos.put(fields[1], fields);
            } else if ("viame".equals(fields[0])) {
                _viaMePosts.put(fields[1], fields);
            }
        }
    }

    /**
     * Starts the server on the loopback address; port 0 takes a free port.
     */
    public static HttpServer start(final int port, final List<String> records) throws IOException {
        final PhotoServer photos = new PhotoServer(records);
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                photos.answer(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private void answer(final HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if ("/services/rest".equals(path)) {
            final String[] photo = _flickrPhotos.get(query.get("photo_id"));
            // Only method and photo_id are checked here and api_key is ignored, unlike Flickr,
            // which answers a missing or invalid key with an error; the photo element also carries
            // just id, secret, server and farm, where Flickr's getInfo returns many more fields,
            // such as owner and title.
            if (!"flickr.photos.getInfo".equals(query.get("method")) || photo == null) {
                send(exchange, 200, "text/xml", "<rsp stat=\"fail\"><err code=\"1\" msg=\"Photo not found\"/></rsp>");
            } else {
                send(exchange, 200, "text/xml", String.format(
                        "<rsp stat=\"ok\"><photo id=\"%s\" secret=\"%s\" server=\"%s\" farm=\"%s\"/></rsp>",
                        photo[1], photo[2], photo[3], photo[4]));
            }
            return;
        }
        final String[] post = _viaMePosts.get(path);
        if (post == null || query.get("client_id") == null) {
            send(exchange, 404, "application/json", "{\"meta\":{\"code\":404}}");
        } else {
            send(exchange, 200, "application/json", String.format(
                    "{\"response\":{\"post\":{\"media_url\":\"%s\",\"thumb_url\":\"%s\"}}}", post[2], post[3]));
        }
    }

    private static Map<String, String> parseQuery(final String rawQuery) {
        final Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (final String pair : rawQuery.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(final HttpExchange exchange, final int status, final String type, final String body)
            throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(final String[] args) throws IOException {
        final HttpServer server = start(Integer.parseInt(args[0]), Files.readAllLines(Paths.get(args[1])));
        System.out.println("photo server on port " + server.getAddress().getPort());
    }
}
