package com.allefen.core_sportmaniacs.util;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Clase para poder crear un patrón de suscricion en un sistema
 * utilizando listeners.
 *
 * @param <T> Llave o identificador de subscripción
 * @param <U> Objeto con el cual se va a notificar
 */
public class SubscriptionHandler<T, U> {


    /**
     * Keys exist only while they have at least one listener. removeSubscription drops a key once
     * its list becomes empty.
     */
    private final Map<T, List<SubscriptionListener<T, U>>> subscriptions = new HashMap<>();


    /**
     * Método para añadir una petición de subscripción
     *
     * @param key      Id de la subscripción
     * @param listener Listener
     */
    public void addSubscription(T key, SubscriptionListener<T, U> listener) {
        if (!subscriptions.containsKey(key)) {
            LinkedList<SubscriptionListener<T, U>> subscriptions = new LinkedList<>();
            this.subscriptions.put(key, subscriptions);
        }
        // Adding the same listener twice registers it twice, and it will then be notified twice.
        this.subscriptions.get(key).add(listener);
    }

    public void removeSubscription(T key, SubscriptionListener<T, U> listener) {
        if (subscriptions.containsKey(key)) {
            List<SubscriptionListener<T, U>> subscriptions = this.subscriptions.get(key);
            // Removes only the first occurrence of a duplicated listener.
            subscriptions.remove(listener);
            if (subscriptions.size() == 0) {
                this.subscriptions.remove(key);
            }
        }
    }

    /**
     * Método para notificar con un objeto a todas las subscripciones
     *
     * @param item Objeto a notificar
     */
    public void notifySubscriptors(T key, U item) {
        if (subscriptions.containsKey(key)) {
            // Iterates over a copy, so listeners can subscribe or unsubscribe during onUpdate
            // without a ConcurrentModificationException.
            List<SubscriptionListener<T, U>> listeners = new LinkedList<>(subscriptions.get(key));
            List<SubscriptionListener<T, U>> erroredListeners = new LinkedList<>();
            for (SubscriptionListener<T, U> listener : listeners) {
                try {
                    listener.onUpdate(key, item);
                } catch (Exception e) {
                    Log.e(SubscriptionHandler.class.toString(), "Error: " + e.getMessage());
                    // A listener that throws is logged and unsubscribed after the loop, so the
                    // other listeners still receive this notification.
                    erroredListeners.add(listener);
                }
            }
            for (SubscriptionListener<T, U> erd : erroredListeners) {
                removeSubscription(key, erd);
            }
        }
    }

    /**
     * Método para obtener las llaves del SubscriptionHandler
     *
     * @return Listado de llaves del SubscriptionHandler
     */
    public List<T> getKeys() {
        // Returns a copy, so changing the list does not affect the subscriptions.
        return new LinkedList<>(subscriptions.keySet());
    }

    /**
     * Inteface para poder implementar un subscriptor
     *
     * @param <T> Llave o identificador de subscripción
     * @param <U> Objeto con el cual se va a notificar
     */
    public interface SubscriptionListener<T, U> {

        /**
         * Método para implementar para recibir una actualizacion
         *
         * @param object Objeto con el cual se ha notificado
         */
        void onUpdate(T key, U object);

    }

}
