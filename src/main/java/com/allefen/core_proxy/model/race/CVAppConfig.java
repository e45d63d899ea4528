package com.allefen.core_proxy.model.race;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * App settings of a race: its sponsor brands and the watermark image put on photos.
 */
public class CVAppConfig implements Serializable {

    /**
     * The getter returns this list itself, so a caller that changes it changes this config.
     */
    private ArrayList<CVBrand> brands;
    private String watermarkImage;

    public ArrayList<CVBrand> getBrands() {
        return brands;
    }

    public String getWatermarkImage() {
        return watermarkImage;
    }
}
