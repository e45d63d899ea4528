/*
 * Adds an in-memory list of the points added since the last initStorage to the disk track store,
 * so getAll can answer from memory instead of re-reading the points file. Each addPoint writes
 * through to disk and also appends to the list. Once the list has items, getAll combines the info
 * file's metadata with that list.
 */
package com.allefen.core_virtual.datastore.tracking;

import android.content.Context;

import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * La tecnología de Almacen se busca que sea adherida a Disco
 */
public class TrackingDiskCachedDataStore extends TrackingDiskDataStore {

    private LinkedList<CVTrackItem> currentItems = new LinkedList<>();

    public TrackingDiskCachedDataStore(Context context) { super(context); }

    @Override
    public void initStorage() {
        super.initStorage();
        currentItems.clear();
    }

    @Override
    public synchronized CVTrackList getAll() {
        // With nothing cached, for example on a new instance, getAll falls back to reading the
        // points from disk.
        if (currentItems.size() == 0) return super.getAll();

        CVTrackList trackList = getInfo();
        if (trackList == null) trackList = new CVTrackList();
        if (trackList.getItems() == null) trackList.setItems(new ArrayList<CVTrackItem>());

        // Only the cached points are added here; the points file is not read on this path.
        trackList.getItems().addAll(currentItems);
        return trackList;

    }

    @Override
    public synchronized boolean addPoint(CVTrackItem item) {
        boolean written = super.addPoint(item);
        // The point is cached even when the disk write failed, so memory can hold points the file
        // lacks.
        currentItems.add(item);
        return written;
    }

    @Override
    public void setInfo(CVTrackList tracking) {
        super.setInfo(tracking);
    }

    @Override
    public CVTrackList getInfo() { return super.getInfo(); }

}
