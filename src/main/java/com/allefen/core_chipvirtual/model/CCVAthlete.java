package com.allefen.core_chipvirtual.model;

import java.io.Serializable;

/**
 * The athlete using this phone as a virtual chip, known by a chip number.
 */
public class CCVAthlete implements Serializable {

    private String chipNumber;

    /**
     * Gson creates the object this way and then sets chipNumber.
     */
    public CCVAthlete() {}

    public String getChipNumber() {
        return chipNumber;
    }

    public void setChipNumber(String chipNumber) {
        this.chipNumber = chipNumber;
    }
}
