/*
 * Stand-in for the app's HTTP APIs, which are servers that can't be had here: the race proxy
 * (under /proxy/) and, as the modules enter the build, the others, with the media files that
 * their data links to (FilesApi, under /files/ and /sportmaniacs/files/). One JDK HttpServer on this
 * machine serves every endpoint the core modules call, from the JSON data files beside it
 * (stubs/server/data, on the test class path), computing each answer from the request.
 * Run it alone with: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubs.api.ApiStandIn
 */
package stubs.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApiStandIn {

    /** The port that res/values/settings.xml names. */
    public static final int PORT = 8089;

    private static ApiStandIn running;
    private final HttpServer server;

    private ApiStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ProxyApi proxy = new ProxyApi(data("proxy.json"));
        server.createContext("/proxy/", exchange -> serve(exchange, proxy));
        SportmaniacsApi sportmaniacs = new SportmaniacsApi(data("sportmaniacs.json"));
        server.createContext("/sportmaniacs/", sportmaniacs.handler(ApiStandIn::serve));
        CopernicoApi copernico = new CopernicoApi(data("copernico.json"), sportmaniacs);
        server.createContext("/copernico/", exchange -> serve(exchange, copernico));
        CopernicoSocket.start();
        ProfileApi profile = new ProfileApi(data("profile.json"));
        server.createContext("/profile/", exchange -> serve(exchange, profile));
        VirtualApi virtual = new VirtualApi(data("virtual.json"));
        server.createContext("/virtual/", exchange -> serve(exchange, virtual));
        FilesApi files = new FilesApi();
        server.createContext("/files/", files);
        server.createContext("/sportmaniacs/files/", files);
        server.start();
    }

    /** Starts the stand-in once on PORT; later calls return the running one. */
    public static synchronized ApiStandIn start() throws IOException {
        if (running == null) {
            running = new ApiStandIn(PORT);
        }
        return running;
    }

    /**
     * A test's own call: whether the payment page that an inscription's apply answers pays (posts to
     * the app's ok URL) or, as it does unless a test says so, leaves it unpaid (posts to its ko URL).
     */
    public static void payInscriptions(boolean pay) {
        SportmaniacsApi.paying = pay;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("API stand-in on http://127.0.0.1:" + PORT + "/");
    }

    static JsonElement data(String name) {
        return JsonParser.parseReader(new InputStreamReader(
                ApiStandIn.class.getResourceAsStream("/" + name), StandardCharsets.UTF_8));
    }

    /** One API under its context: answers a method and a path (without the context) with JSON. */
    interface Api {
        Reply answer(String method, String path, Map<String, String> query, String body);
    }

    static class Reply {
        final int status;
        final String json;

        Reply(int status, Object json) {
            this.status = status;
            this.json = json.toString();
        }
    }

    private static void serve(HttpExchange exchange, Api api) throws IOException {
        String context = exchange.getHttpContext().getPath();
        String path = exchange.getRequestURI().getRawPath().substring(context.length());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply reply;
        try {
            reply = api.answer(exchange.getRequestMethod(), URLDecoder.decode(path, "UTF-8"),
                    query(exchange.getRequestURI().getRawQuery()), body);
        } catch (RuntimeException e) {
            reply = new Reply(500, "{\"error\":{\"statusCode\":500,\"message\":\"" + e + "\"}}");
        }
        byte[] bytes = reply.json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                query.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
