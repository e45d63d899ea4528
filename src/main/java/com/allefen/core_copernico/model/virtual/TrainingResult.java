/*
 * Wraps the list of TrainingRegister entries that a training query answers with; the list is
 * whatever was parsed and may be null.
 */
package com.allefen.core_copernico.model.virtual;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer with training registers under "data".
 */
public class TrainingResult implements Serializable {

    private ArrayList<TrainingRegister> data;

    public ArrayList<TrainingRegister> getData() {
        return data;
    }
}
