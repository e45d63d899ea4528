package com.allefen.core_commons.base.parser;

import java.util.List;

/**
 * A parsed M3U/M3U8 playlist: its entries in playlist order.
 */
public class M3UFile {

    private final List<M3UItem> items;

    /**
     * Package-private, so only code in this package, such as M3UToolSet, builds it.
     */
    M3UFile(List<M3UItem> items) {
        this.items = items;
    }

    public List<M3UItem> getItems() {
        return items;
    }
}
