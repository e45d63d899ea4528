package com.allefen.core_virtual.model.inscription;

import com.allefen.core_virtual.model.CVResponse;

/**
 * Answer of a delete from a storage collection.
 */
public class CVDelStorageResponse extends CVResponse<Object> {
}
