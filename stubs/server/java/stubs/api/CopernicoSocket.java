/*
 * Part of the API stand-in (see ApiStandIn): the Copernico live socket that core_copernico's
 * SocketServiceImpl opens at ws://127.0.0.1:8090/socket. It keeps each client's topics from its
 * {"action":"subscribe"|"unsubscribe","topic":T} messages, and publish pushes {"topic":T,"data":D}
 * to the clients subscribed to T, as the live race does when an athlete passes a split (the
 * stand-in's API publishes the athlete's id when a location of theirs is posted).
 */
package stubs.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class CopernicoSocket {

    /** The port that res/values/settings.xml names. */
    public static final int PORT = 8090;

    private static final Map<WebSocket, Set<String>> CLIENTS = new ConcurrentHashMap<>();
    private static MockWebServer server;

    private CopernicoSocket() {
    }

    static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return "/socket".equals(request.getPath())
                        ? new MockResponse().withWebSocketUpgrade(new Client())
                        : new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), PORT);
    }

    /**
     * Pushes data (a JsonElement, or any other value as text) under the topic to its subscribers;
     * answers how many clients it was sent to.
     */
    public static int publish(String topic, Object data) {
        JsonObject message = new JsonObject();
        message.addProperty("topic", topic);
        message.add("data", data instanceof JsonElement ? (JsonElement) data : new JsonPrimitive(String.valueOf(data)));
        int sent = 0;
        for (Map.Entry<WebSocket, Set<String>> client : CLIENTS.entrySet()) {
            if (client.getValue().contains(topic) && client.getKey().send(message.toString())) {
                sent++;
            }
        }
        return sent;
    }

    private static class Client extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            CLIENTS.put(socket, ConcurrentHashMap.newKeySet());
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            Set<String> topics = CLIENTS.computeIfAbsent(socket, s -> ConcurrentHashMap.newKeySet());
            String topic = message.get("topic").getAsString();
            if ("subscribe".equals(message.get("action").getAsString())) {
                topics.add(topic);
            } else {
                topics.remove(topic);
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            CLIENTS.remove(socket);
            socket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            CLIENTS.remove(socket);
        }
    }
}
