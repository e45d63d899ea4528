package com.allefen.core_copernico.datastore.dao.api.model;

import java.io.Serializable;

/**
 * Answer of linking an athlete to the user: true under "data" when it was done.
 */
public class AthletePostResponse implements Serializable {

    /**
     * False when "data" is missing, since Gson keeps the default.
     */
    private boolean data;

    public boolean isData() {
        return data;
    }
}
