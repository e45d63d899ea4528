package com.allefen.view_commons.model;

import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVAppConfig;
import com.allefen.core_proxy.model.race.CVRaceHome;

import java.io.Serializable;

/**
 * One entry of the profile's "race_settings": the app config (brands, watermark), the action
 * binding (what the race's gated actions require) and the race home buttons of a race. An entry
 * with no race_id holds the app-wide settings; lang or event_id, when set, limit the entry to
 * that display language or that event.
 */
public class AppRaceSettings implements Serializable {

    private String race_id, lang, event_id;
    private CVAppConfig app_config;
    private CVActionBinding action_binding;
    private CVRaceHome race_home;

    public String getRace_id() {
        return race_id;
    }

    public String getLang() {
        return lang;
    }

    public String getEvent_id() {
        return event_id;
    }

    public CVAppConfig getApp_config() {
        return app_config;
    }

    public CVActionBinding getAction_binding() {
        return action_binding;
    }

    public CVRaceHome getRace_home() {
        return race_home;
    }
}
