package com.allefen.core_proxy.model.race;

import java.io.Serializable;

/**
 * Binds an action target (e.g. "upload_photo") to what it needs ("leads", "tpv", "carrier",
 * "audio"...).
 */
public class CVActionDescriptor implements Serializable {

    private String target;
    /**
     * These fields have no setters, so shown code only ever reads them.
     */
    private String bind;

    public String getTarget() {
        return target;
    }

    public String getBind() {
        return bind;
    }
}
