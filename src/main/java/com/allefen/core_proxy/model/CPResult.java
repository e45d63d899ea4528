package com.allefen.core_proxy.model;

import java.io.Serializable;

/**
 * Result part of a race proxy answer, JSON {"code":1}; code 1 means the request went well, as
 * in core_virtual's CVResult.
 */
public class CPResult implements Serializable {

    private Integer code;

    public boolean isOk() {
        // A missing code counts as failure. The null check comes first because comparing with 1
        // unboxes.
        return code != null && code == 1;
    }
}
