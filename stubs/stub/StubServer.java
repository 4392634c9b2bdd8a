/*
 * Stand-in for the SDK's ad and statistics server (stats.adservice.example and
 * stats.analytics.example), not the real service: it answers from stubs/data.json, takes events
 * and tracking calls, serves one small image and prints each request it gets. The tests run it on
 * a loopback port; the README tells how to start it alone.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    // Each request as "METHOD path body", for the tests to read.
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    // A 4x4 blue PNG, the image of every window.
    static final byte[] IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR42mNQSDgARwzEcQD+QxQBBBkyzAAAAABJRU5ErkJggg==");

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stub server on http://127.0.0.1:" + port);
    }

    // Starts the server on a loopback port (0 picks a free one) and returns the port.
    public static int start(int port) throws IOException {
        JsonObject data = JsonParser.parseReader(new FileReader("stubs/data.json")).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = scanner.hasNext() ? scanner.next() : "";
            String request = exchange.getRequestMethod() + " " + path + " " + body;
            System.out.println(request);
            requests.add(request);
            if (path.startsWith("/img/")) {
                reply(exchange, 200, IMAGE);
            } else if (path.startsWith("/track/")) {
                reply(exchange, 200, new byte[0]);
            } else if (path.equals("/marketing/v2")) {
                reply(exchange, marketing(data, JsonParser.parseString(body).getAsJsonObject()));
            } else if (path.equals("/marketing/dmw")) {
                reply(exchange, dynamic(data, JsonParser.parseString(body).getAsJsonObject()));
            } else if (path.endsWith("/event")) {
                reply(exchange, success(null));
            } else {
                reply(exchange, 404, "{\"code\":404}".getBytes("UTF-8"));
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    // Every entry, or those of "k": a "k" that names none fails.
    static JsonObject marketing(JsonObject data, JsonObject body) {
        String key = body.has("k") ? body.get("k").getAsString() : null;
        JsonArray entries = entries(data, "m", key == null ? null : Collections.singletonList(key));
        if (key != null && entries.size() == 0) {
            JsonObject failure = new JsonObject();
            failure.addProperty("code", 1);
            failure.addProperty("msg", "no entry for " + key);
            return failure;
        }
        JsonObject result = new JsonObject();
        result.add("m", entries);
        result.add("dpls", data.get("dpls"));
        return success(result);
    }

    // The dynamic windows of the keys in "dmw".
    static JsonObject dynamic(JsonObject data, JsonObject body) {
        List<String> keys = new ArrayList<>();
        for (JsonElement dmw : body.getAsJsonArray("dmw")) {
            keys.add(dmw.getAsJsonObject().get("k").getAsString());
        }
        return success(entries(data, "dmw", keys));
    }

    static JsonArray entries(JsonObject data, String name, List<String> keys) {
        JsonArray entries = new JsonArray();
        for (JsonElement entry : data.getAsJsonArray(name)) {
            if (keys == null || keys.contains(entry.getAsJsonObject().get("k").getAsString())) {
                entries.add(entry);
            }
        }
        return entries;
    }

    static JsonObject success(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("code", 0);
        if (data != null) {
            result.add("data", data);
        }
        return result;
    }

    static void reply(HttpExchange exchange, JsonObject json) throws IOException {
        reply(exchange, 200, json.toString().getBytes("UTF-8"));
    }

    static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
