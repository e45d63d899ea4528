package com.allefen.view_commons.service.assets;

import android.graphics.Bitmap;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVBrand;

/**
 * Images a race shows around its screens: the splash, the sponsor banner of a screen location
 * and the watermark put on photos.
 */
public interface AssetsService {

    /**
     * codes are the race's id and slug, tried in order against the profile's assets.
     */
    void loadSplash(String[] codes, String lang, DefaultCallback<Bitmap> callback);

    void getBanner(String raceSlug, String lang, String location, DefaultCallback<CVBrand> brandDefaultCallback);

    void getWatermark(String raceSlug, String lang, DefaultCallback<String> watermarkDefaultCallback);
}
