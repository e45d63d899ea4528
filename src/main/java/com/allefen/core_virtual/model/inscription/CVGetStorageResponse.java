package com.allefen.core_virtual.model.inscription;

import com.allefen.core_virtual.model.CVResponse;

import java.util.ArrayList;

/**
 * Answer of a read from a storage collection: {"result":{...},"data":[...]}.
 */
public class CVGetStorageResponse<T> extends CVResponse<ArrayList<T>> {
}
