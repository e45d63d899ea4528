/*
 * Pairs a CVResult with a payload of type T. isOk is true only for a non-null, ok result and, when
 * checkData is set, non-null data.
 */
package com.allefen.core_virtual.model;

import java.io.Serializable;

public class CVResponse<T> implements Serializable {

    private CVResult result;
    private T data;

    public CVResult getCVResult() {
        return result;
    }

    public void setCVResult(CVResult result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isOk(boolean checkData){
        return result != null && result.isOk() && (!checkData || data != null);
    }
}
