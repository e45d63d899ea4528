package com.allefen.core_virtual.model.inscription;

import com.allefen.core_virtual.model.CVResponse;

/**
 * Answer of a write to a storage collection.
 */
public class CVAddStorageResponse extends CVResponse<Object> {
}
