package com.allefen.core_proxy.model.race;

import java.io.Serializable;

/**
 * A race as the app shows it: the race itself and, for virtual races, their settings.
 */
public class CVAppRace implements Serializable {

    private CVRace race;
    private CVVirtualRace virtualRace;

    public CVRace getRace() {
        return race;
    }

    /**
     * Only virtual races carry these settings, so callers should expect null for other races.
     */
    public CVVirtualRace getVirtualRace() {
        return virtualRace;
    }

    /**
     * Virtual-race settings: the inscription form the athlete fills in.
     */
    public static class CVVirtualRace implements Serializable {

        private CVForm form;

        public CVForm getForm() {
            return form;
        }
    }
}
