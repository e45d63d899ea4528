package com.allefen.core_copernico.service.socket;

/**
 * Live updates of a race over the live socket: listeners subscribe to a race, an athlete (by
 * id or bib), an event's leaders or a ranking route ("{event}/{interval}/official") and are told,
 * on the main thread, whenever the server pushes an update for it.
 */
public interface SocketService {

    /**
     * Told of an update: the athlete id for athlete subscriptions, the server's text otherwise.
     */
    interface OnSubscriptionListener {
        /**
         * Runs on the main thread; response is null when the server sends no data.
         */
        void onSubscriptionResponse(String response);
    }

    /**
     * athlete goes into the topic as given, whether it is an id or a bib.
     */
    void subscribeAthlete(String race, String athlete, OnSubscriptionListener listener);

    /**
     * Drops only this listener; the server is told only when the topic's last listener goes.
     */
    void unsubscribeAthlete(String race, String athlete, OnSubscriptionListener listener);

    void subscribeRace(String race, OnSubscriptionListener listener);

    void unsubscribeRace(String race, OnSubscriptionListener listener);

    void subscribeLeader(String race, String event, OnSubscriptionListener listener);

    void unsubscribeLeader(String race, String event, OnSubscriptionListener listener);

    void subscribeRanking(String race, String route, OnSubscriptionListener listener);

    void unsubscribeRanking(String race, String route, OnSubscriptionListener listener);

    /**
     * A screen went to the background: the connection is closed if nobody is subscribed any
     * more; the next subscription opens it again.
     */
    void idleService();
}
