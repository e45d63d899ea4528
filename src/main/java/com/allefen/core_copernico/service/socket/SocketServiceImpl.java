/*
 * Keeps live-update listeners by topic and one WebSocket that carries their subscriptions.
 * Subscribing records the listener, tells the server about a new topic only while the socket is
 * open, and opens a socket when there is none; onOpen then sends every recorded topic. Incoming
 * messages are parsed, matched to the topic's listeners and posted to the main thread. A close or
 * failure of the current socket clears it and, while topics remain, schedules a reconnect. The
 * listener map, socket and open flag are guarded by the instance lock.
 */
package com.allefen.core_copernico.service.socket;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * SocketService over one OkHttp WebSocket to the live socket URL. The socket is opened on the
 * first subscription and every subscribed topic is (re)sent on each open; after a drop it is
 * opened again after RECONNECT_DELAY while anybody is subscribed.
 * <p>
 * Client messages: {"action":"subscribe"|"unsubscribe","topic":TOPIC}. Server messages:
 * {"topic":TOPIC,"data":...}, data being a string (handed on as it is) or any JSON (handed on as
 * JSON text). Topics: "race/{race}", "race/{race}/athlete/{athlete}",
 * "race/{race}/leaders/{event}", "race/{race}/rankings/{route}".
 */
public class SocketServiceImpl implements SocketService {

    private static final String TAG = "SocketService";
    /**
     * Wait before reopening after a drop; the reopen is posted on the main handler.
     */
    private static final long RECONNECT_DELAY = 5000;

    private final OkHttpClient client;
    private final String socketUrl;
    /**
     * Every listener call is posted here, so listeners run on the main thread whatever thread the
     * socket uses.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners by topic; guarded by this.
     */
    private final Map<String, List<OnSubscriptionListener>> listeners = new HashMap<>();
    /**
     * Non-null while the socket is opening or open. Callback sockets are compared against it so
     * that ones already replaced or closed are ignored.
     */
    private WebSocket webSocket;
    /**
     * True only after onOpen for the current socket; subscribe and unsubscribe send messages only
     * while it holds.
     */
    private boolean open;

    public SocketServiceImpl(OkHttpClient client, String socketUrl) {
        // The given client is copied with a 30-second ping interval, so a silent connection is
        // noticed and reported as a failure.
        this.client = client.newBuilder().pingInterval(30, TimeUnit.SECONDS).build();
        this.socketUrl = socketUrl;
    }

    @Override
    public void subscribeAthlete(String race, String athlete, OnSubscriptionListener listener) {
        subscribe("race/" + race + "/athlete/" + athlete, listener);
    }

    @Override
    public void unsubscribeAthlete(String race, String athlete, OnSubscriptionListener listener) {
        unsubscribe("race/" + race + "/athlete/" + athlete, listener);
    }

    @Override
    public void subscribeRace(String race, OnSubscriptionListener listener) {
        subscribe("race/" + race, listener);
    }

    @Override
    public void unsubscribeRace(String race, OnSubscriptionListener listener) {
        unsubscribe("race/" + race, listener);
    }

    @Override
    public void subscribeLeader(String race, String event, OnSubscriptionListener listener) {
        subscribe("race/" + race + "/leaders/" + event, listener);
    }

    @Override
    public void unsubscribeLeader(String race, String event, OnSubscriptionListener listener) {
        unsubscribe("race/" + race + "/leaders/" + event, listener);
    }

    @Override
    public void subscribeRanking(String race, String route, OnSubscriptionListener listener) {
        subscribe("race/" + race + "/rankings/" + route, listener);
    }

    @Override
    public void unsubscribeRanking(String race, String route, OnSubscriptionListener listener) {
        unsubscribe("race/" + race + "/rankings/" + route, listener);
    }

    @Override
    public synchronized void idleService() {
        // Closes with the normal code 1000 only when no topic is left. Clearing webSocket at once
        // makes later callbacks from this socket fail the check in dropped, so no reconnect is
        // scheduled.
        if (listeners.isEmpty() && webSocket != null) {
            webSocket.close(1000, "idle");
            webSocket = null;
            open = false;
        }
    }

    private synchronized void subscribe(String topic, OnSubscriptionListener listener) {
        // A null listener is ignored and opens no socket.
        if (listener == null) {
            return;
        }
        List<OnSubscriptionListener> topicListeners = listeners.get(topic);
        if (topicListeners == null) {
            topicListeners = new ArrayList<>();
            listeners.put(topic, topicListeners);
            // While the socket is not open the topic is only recorded; onOpen sends every recorded
            // topic, so it is not lost.
            if (open) {
                send("subscribe", topic);
            }
        }
        // Adding the same listener twice has no effect, so a single unsubscribe removes it.
        if (!topicListeners.contains(listener)) {
            topicListeners.add(listener);
        }
        // Called on every subscribe, but it opens a socket only when none exists.
        connect();
    }

    private synchronized void unsubscribe(String topic, OnSubscriptionListener listener) {
        List<OnSubscriptionListener> topicListeners = listeners.get(topic);
        // The server is told only when the last listener of the topic leaves; removing an unknown
        // listener changes nothing.
        if (topicListeners != null && topicListeners.remove(listener) && topicListeners.isEmpty()) {
            listeners.remove(topic);
            if (open) {
                send("unsubscribe", topic);
            }
        }
    }

    /**
     * Opens the socket unless it is open or opening.
     */
    private synchronized void connect() {
        if (webSocket == null && !listeners.isEmpty()) {
            webSocket = client.newWebSocket(new Request.Builder().url(socketUrl).build(), new Listener());
        }
    }

    private void send(String action, String topic) {
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        message.addProperty("topic", topic);
        // Only reached with open true, which holds only while webSocket is set.
        webSocket.send(message.toString());
    }

    private void deliver(String text) {
        String topic;
        String data;
        try {
            // A message that is not an object or has no topic throws inside the try, and it is
            // logged and dropped.
            JsonObject message = new JsonParser().parse(text).getAsJsonObject();
            topic = message.get("topic").getAsString();
            JsonElement element = message.get("data");
            // Example: data "5" and data 5 both give "5", data {"a":1} gives {"a":1} as text, and
            // missing or null data gives null.
            data = element == null || element.isJsonNull() ? null
                    : element.isJsonPrimitive() ? element.getAsString() : element.toString();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unreadable socket message: " + text);
            return;
        }
        final List<OnSubscriptionListener> targets;
        // The listeners are copied under the lock and called outside it, so callbacks may
        // subscribe or unsubscribe without changing the list being walked.
        synchronized (this) {
            List<OnSubscriptionListener> topicListeners = listeners.get(topic);
            targets = topicListeners == null ? new ArrayList<>() : new ArrayList<>(topicListeners);
        }
        final String response = data;
        for (final OnSubscriptionListener listener : targets) {
            // Each listener gets its own post, all with the same text.
            mainHandler.post(() -> listener.onSubscriptionResponse(response));
        }
    }

    private synchronized void dropped(WebSocket socket) {
        // Events from a socket that was already replaced, or closed by idleService, are ignored.
        if (socket != webSocket) {
            return;
        }
        webSocket = null;
        open = false;
        if (!listeners.isEmpty()) {
            // connect runs later on the main thread and checks again, so nothing opens if every
            // topic was dropped meanwhile, and a socket opened in between is kept.
            mainHandler.postDelayed(this::connect, RECONNECT_DELAY);
        }
    }

    private class Listener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (SocketServiceImpl.this) {
                // A socket already replaced or cleared must not mark the service open or resend
                // topics.
                if (socket != webSocket) {
                    return;
                }
                open = true;
                // Every recorded topic is sent again, which restores the subscriptions after a
                // reconnect.
                for (String topic : listeners.keySet()) {
                    send("subscribe", topic);
                }
            }
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            deliver(text);
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answers the server's close with code 1000 before clearing the socket.
            socket.close(1000, null);
            dropped(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            Log.w(TAG, "Live socket failed: " + t.getMessage());
            // A failure is handled like a close: the socket is cleared and a reconnect is
            // scheduled if anyone is still subscribed.
            dropped(socket);
        }
    }
}
