/*
 * Wraps a result status and a typed payload; isOk decides whether a reply counts as successful.
 */
package com.allefen.core_proxy.model;

import java.io.Serializable;
import java.util.List;

public class CPResponse<T> implements Serializable {
    private CPResult result;
    private T data;

    public CPResult getCVResult() {
        return result;
    }

    public void setCVResult(CPResult result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }


    /**
     * The result must be present and ok; with hasData set, data must also be non-null and, if it
     * is a List, non-empty, so an ok result carrying an empty list gives false when hasData is
     * true but true when it is false.
     */
    public boolean isOk(boolean hasData) {
        boolean isOk = false;

        if (result != null && result.isOk()) {
            if (hasData) {
                if (data instanceof List) {
                    isOk = (((List) data).size() > 0);
                } else {
                    isOk = (data != null);
                }
            } else {
                isOk = (result != null) && result.isOk();
            }
        }

        return isOk;
    }
}
