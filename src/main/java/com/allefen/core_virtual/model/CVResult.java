package com.allefen.core_virtual.model;

import java.io.Serializable;

/**
 * Result part of a virtual-race API answer, JSON {"code":1,"message":"OK"}; code 1 means the
 * request went well.
 */
public class CVResult implements Serializable {

    private Integer code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isOk() {
        // A code missing from the JSON stays null and is not ok; checking null first avoids
        // unboxing a null Integer.
        return code != null && code == 1;
    }
}
