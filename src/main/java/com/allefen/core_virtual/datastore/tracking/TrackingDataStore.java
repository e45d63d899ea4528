package com.allefen.core_virtual.datastore.tracking;

import android.util.Pair;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

import java.util.ArrayList;

/**
 * Storage of the tracking session: its status and payload, the points and info of the session
 * being tracked, and the archive of finished sessions (payload and GPX by id) still to upload.
 */
public interface TrackingDataStore {

    void setCurrentStatus(CVTrackingStatus status);

    CVTrackingStatus getCurrentStatus();

    void setCurrentPayload(CVTrackingPayload payload);

    CVTrackingPayload getCurrentPayload();

    /**
     * Removes the stored payload; the status is kept apart and is not touched.
     */
    void clearCurrentPayload();

    /**
     * Starts a new session, wiping the points and info of the last one.
     */
    void initStorage();

    boolean addPoint(CVTrackItem item);

    /**
     * Ends the session that initStorage started.
     */
    void closeStorage();

    void setInfo(CVTrackList tracking);

    CVTrackList getInfo();

    /**
     * The info of the session with its points.
     */
    CVTrackList getAll();

    /**
     * Keeps a finished session until it is uploaded; the callback gets its archive id.
     */
    void archive(CVTrackingPayload payload, String gpxFile, DefaultCallback<Long> callback);

    /**
     * Replaces the payload kept under an id given by archive.
     */
    void updateArchived(long id, CVTrackingPayload payload, DefaultCallback callback);

    /**
     * The pair holds the payload first and the GPX second.
     */
    void getArchived(long id, DefaultCallback<Pair<CVTrackingPayload, String>> callback);

    /**
     * The ids of every archived session still kept.
     */
    void archivedList(DefaultCallback<ArrayList<Long>> callback);

    /**
     * Drops the archived session with this id.
     */
    void removeArchived(long id, DefaultCallback callback);
}
