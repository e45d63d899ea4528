/*
 * Describes one typed section of race information whose payload is kept as a raw Gson JsonElement
 * and read back as either an array or an object. The two accessors convert between these shapes,
 * so callers need not know which one the payload arrived as. isType uses the object view so that a
 * gallery section counts as sponsors when any of its assets has a link.
 */
package com.allefen.core_commons.base.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class RaceInfoItem implements Serializable {

    public static final String TYPE_WAVES = "waves";
    public static final String TYPE_DORSALS = "dorsals";
    public static final String TYPE_SERVICES = "services";
    public static final String TYPE_GALLERY = "gallery";
    public static final String TYPE_RULES = "rules";
    public static final String TYPE_WEATHER = "weather";
    public static final String TYPE_CONTACT = "contact";
    public static final String TYPE_DOCUMENTS = "documents";
    public static final String TYPE_SPONSORS = "sponsors";
    public static final String TYPE_MAP = "map";

    private String type;
    private String name;
    private JsonElement data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A lone object is wrapped in a new one-element array. A null payload or a JSON primitive or
     * null gives null. An array payload is returned as the stored instance, so changes to it alter
     * this item.
     */
    public JsonArray getDataAsArray() {

        if (data instanceof JsonArray) {
            return (JsonArray) data;

        } else if (data instanceof JsonObject) {

            JsonArray array = new JsonArray();
            array.add((JsonObject) data);
            return array;
        }

        return null;
    }

    /**
     * For an array payload only the first element is returned, cast to an object. An empty array,
     * null or a primitive gives null.
     */
    public JsonObject getDataAsObject() {

        if (data instanceof JsonObject) {
            return (JsonObject) data;

        } else if (data instanceof JsonArray && ((JsonArray) data).size() > 0) {
            return (JsonObject) ((JsonArray) data).get(0);
        }

        return null;
    }

    /**
     * The type argument must be non-null. An exact match wins; otherwise only a request for
     * sponsors against a gallery item goes on to inspect the assets.
     */
    public boolean isType(String type) {

        if (type.equals(getType())) {
            return true;

        } else if (TYPE_SPONSORS.equals(type) && TYPE_GALLERY.equals(getType())) {

            JsonObject data = getDataAsObject();
            if (data != null) {

                // Requires the payload object to hold an assets array whose entries are objects;
                // one entry with a link key is enough.
                JsonArray items = data.get("assets").getAsJsonArray();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getAsJsonObject().has("link")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
