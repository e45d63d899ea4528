/*
 * Keeps tracking data in a "tracking" folder under the app's files directory. The live track is a
 * text file with one point per line, written through a buffered writer that initStorage opens and
 * closeStorage releases. Next to it, an info file holds the metadata as one semicolon-separated
 * line, and getAll merges the two. The status and payload each have a file handled by
 * CypherFileSerializable. Finished tracks are archived as a .gpx text and a .payload JSON named by
 * one millisecond timestamp, which is the id used to list, read, update and remove them.
 */
package com.allefen.core_virtual.datastore.tracking;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.CypherFileSerializable;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * La tecnología de Almacen se busca que sea adherida a Disco
 */
public class TrackingDiskDataStore implements TrackingDataStore {

    /**
     * This is null until initStorage succeeds and again after closeStorage. addPoint calls
     * initStorage when it is null, and that deletes the info and points files first.
     */
    private BufferedWriter bufferedWriter;
    private final File fileDataDst;
    private final File fileInfoDst;
    private final Context context;

    public TrackingDiskDataStore(Context context) {

        File dir = new File(context.getFilesDir(), "tracking");
        // mkdirs returns false when the folder already exists, so this is only logged at debug
        // level.
        if (!dir.mkdirs()) {
            Log.d(TrackingDiskDataStore.class.toString(), "Dir not created, exists? " + dir.exists());
        }

        fileDataDst = new File(dir, "last.tracking");
        fileInfoDst = new File(dir, "info.tracking");
        this.context = context;
    }

    @Override
    public void setCurrentStatus(CVTrackingStatus status) {

        File dir = new File(context.getFilesDir(), "tracking");
        File saveDst = new File(dir, "status");

        new CypherFileSerializable<>(saveDst, CVTrackingStatus.class).write(status);
    }

    @Override
    public CVTrackingStatus getCurrentStatus() {

        File dir = new File(context.getFilesDir(), "tracking");
        File saveDst = new File(dir, "status");

        CypherFileSerializable<CVTrackingStatus> cypherFileSerializable = new CypherFileSerializable<>(saveDst, CVTrackingStatus.class);
        try {
            // Any exception thrown while reading the status is mapped to IDLE.
            return cypherFileSerializable.read();
        } catch (Exception e) {
            return CVTrackingStatus.IDLE;
        }
    }

    @Override
    public void setCurrentPayload(CVTrackingPayload payload) {

        // A null payload deletes the stored one instead of writing anything.
        if (payload == null) { clearCurrentPayload(); return; }

        File dir = new File(context.getFilesDir(), "tracking");
        File saveDst = new File(dir, "payload");

        new CypherFileSerializable<>(saveDst, CVTrackingPayload.class).write(payload);
    }

    @Override
    public CVTrackingPayload getCurrentPayload() {
        File dir = new File(context.getFilesDir(), "tracking");
        File saveDst = new File(dir, "payload");

        CypherFileSerializable<CVTrackingPayload> cypherFileSerializable = new CypherFileSerializable<>(saveDst, CVTrackingPayload.class);
        try {
            // Any exception while reading is mapped to a null payload.
            return cypherFileSerializable.read();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void clearCurrentPayload() {
        File dir = new File(context.getFilesDir(), "tracking");
        File saveDst = new File(dir, "payload");

        // Deleting a payload file that does not exist returns false and is only logged.
        if (!saveDst.delete()) {
            Log.e(TrackingDiskDataStore.class.toString(), "Current payload not deleted");
        }
    }

    @Override
    public void initStorage() {

        // Starting a track removes the old info and points files; failed deletes, such as on first
        // use when neither file exists, are only logged.
        if (!fileInfoDst.delete()) {
            Log.e(TrackingDiskDataStore.class.toString(), "File info not deleted");
        }
        if (!fileDataDst.delete()) {
            Log.e(TrackingDiskDataStore.class.toString(), "File not deleted");
        }

        try {
            // FileWriter without append mode creates or truncates the file. When called from
            // addPoint, a failure leaves the writer null, so addPoint returns false.
            bufferedWriter = new BufferedWriter(new FileWriter(fileDataDst));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean addPoint(CVTrackItem item) {

        if (bufferedWriter == null) initStorage();

        if (bufferedWriter != null) {

            try {
                // Each point is written as its toString text plus a newline, the line format that
                // getAll parses with the CVTrackItem(String) constructor. Flushing after every
                // point puts it in the file even if closeStorage is never called.
                bufferedWriter.write(item.toString() + "\n");
                bufferedWriter.flush();
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    @Override
    public void closeStorage() {
        if (bufferedWriter != null) {
            try {
                bufferedWriter.flush();
                bufferedWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the field makes the next addPoint call initStorage, which deletes both
            // files.
            bufferedWriter = null;
        }
    }

    @Override
    public void setInfo(CVTrackList tracking) {

        try {
            BufferedWriter bufferedWriterInfo = new BufferedWriter(new FileWriter(fileInfoDst));
            // The fields are start;end;distance;athleteId;affinity. The athlete id is URI-encoded
            // so a ';' in it cannot break the split in getInfo, and a null id becomes an empty
            // field; e.g. 1000;2000;5.0;ab%3Bc;0.5.
            String v =
                    tracking.getUtc_start() + ";" +
                    tracking.getUtc_end() + ";" +
                    tracking.getDistance() + ";" +
                    (tracking.getAthleteId() == null ? "" : Uri.encode(tracking.getAthleteId())) + ";" +
                    tracking.getAffinity();
            bufferedWriterInfo.write(v);
            bufferedWriterInfo.flush();
            bufferedWriterInfo.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public CVTrackList getInfo() {
        CVTrackList info = new CVTrackList();
        BufferedReader infoReader;

        try {
            infoReader = new BufferedReader(new FileReader(fileInfoDst));
            // A missing file, an empty file (readLine returns null) or a bad number throws here;
            // the exception is only printed and the partly filled info is returned, so the result
            // is not null.
            String[] values = infoReader.readLine().split(";");
            info.setUtc_start(Long.parseLong(values[0]));
            info.setUtc_end(Long.parseLong(values[1]));
            info.setDistance(Double.parseDouble(values[2]));
            // Lines that hold only three fields still parse, leaving athleteId and affinity unset.
            if (values.length > 3) info.setAthleteId(Uri.decode(values[3]));
            if (values.length > 4) info.setAffinity(Double.parseDouble(values[4]));
            infoReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    @Override
    public synchronized CVTrackList getAll() {

        CVTrackList info = getInfo();
        if (info == null) info = new CVTrackList();
        // Points from the file are appended to any items the info already holds.
        if (info.getItems() == null) info.setItems(new ArrayList<CVTrackItem>());

        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader(fileDataDst));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                try {
                    // A malformed line is skipped and reading continues with the next line.
                    info.getItems().add(new CVTrackItem(line));
                } catch (Exception e) { e.printStackTrace(); }
            }
            bufferedReader.close();
        } catch (Exception e) {
            // A missing points file leaves the item list empty instead of failing.
            e.printStackTrace();
        }

        return info;
    }

    /**
     * Makes sure the folder exists before the archive operations; false from mkdirs is normal when
     * it already exists.
     */
    private File getDir() {

        File dir = new File(context.getFilesDir(), "tracking");
        if (!dir.mkdirs()) {
            Log.d(TrackingDiskDataStore.class.toString(), "Dir not created, exists? " + dir.exists());
        }

        return dir;
    }

    @Override
    public void archive(CVTrackingPayload payload, String gpxFile, DefaultCallback<Long> callback) {

        File dir = getDir();

        // The current time in milliseconds names both files and is handed back as the archive id.
        long tm = System.currentTimeMillis();

        File dstGpx = new File(dir, tm + ".gpx");
        try (FileWriter writer = new FileWriter(dstGpx)) {
            writer.write(gpxFile);
        } catch (Exception e) {
            e.printStackTrace();
            // If the GPX write fails, no payload is written. If the payload write then fails, the
            // .gpx stays; archivedList lists only .payload files, so that id does not appear.
            callback.onFailure(null, 0);
            return;
        }

        File dstPayload = new File(dir, tm + ".payload");
        Gson gson = new Gson();
        try (FileWriter writer = new FileWriter(dstPayload)) {
            writer.write(gson.toJson(payload));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(null, 0);
            return;
        }

        // Reports success only when both writes succeeded.
        callback.onSuccess(tm);
    }

    @Override
    public void updateArchived(long id, CVTrackingPayload payload, DefaultCallback callback) {

        File dir = getDir();

        try {
            File dstPayload = new File(dir, id + ".payload");
            Gson gson = new Gson();
            // FileWriter replaces the whole payload file with the new JSON, or creates it if this
            // id had none.
            FileWriter writer = new FileWriter(dstPayload);
            writer.write(gson.toJson(payload));
            writer.close();
        } catch (Exception e) { e.printStackTrace(); }

        // The callback reports success with a null value whatever happened in the write.
        callback.onSuccess(null);
    }

    @Override
    public void getArchived(long id, DefaultCallback<Pair<CVTrackingPayload, String>> callback) {

        File dir = getDir();

        StringBuilder builderGpx = new StringBuilder();
        CVTrackingPayload payload = new CVTrackingPayload();

        try {
            File srcGpx = new File(dir, id + ".gpx");
            // A missing .gpx leaves the builder empty, which makes the call fail below.
            if (srcGpx.exists()) {
                FileReader reader = new FileReader(srcGpx);
                // The file is read in 512-char chunks until read returns -1 at the end.
                char[] chars = new char[512];
                int size;
                while ((size = reader.read(chars)) > 0) {
                    builderGpx.append(String.valueOf(chars, 0, size));
                }
                reader.close();
            }

        } catch (Exception e) { e.printStackTrace(); }

        try {
            File srcPayload = new File(dir, id + ".payload");
            // A missing or unreadable payload keeps the fresh default CVTrackingPayload.
            if (srcPayload.exists()) {

                Gson gson = new Gson();
                FileReader reader = new FileReader(srcPayload);
                payload = gson.fromJson(reader, CVTrackingPayload.class);
                reader.close();
            }
        } catch (Exception e) { e.printStackTrace(); }

        // Only the GPX text decides the result: empty or missing fails with a null message and
        // code 0, even if a payload was read.
        if (builderGpx.length() == 0) {
            callback.onFailure(null, 0);
        } else callback.onSuccess(new Pair<>(payload,builderGpx.toString()));
    }

    @Override
    public void archivedList(DefaultCallback<ArrayList<Long>> callback) {

        File dir = getDir();

        ArrayList<Long> list = new ArrayList<>();
        // listFiles returns null on an I/O error, which gives an empty list.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file: files) {

                if (file.getName().endsWith(".payload")) {
                    try {
                        // The id is the name without ".payload", e.g. "12345.payload" gives 12345;
                        // names that are not a number are skipped. The list follows listFiles
                        // order, which Java leaves unspecified.
                        long timeStamp = Long.parseLong(file.getName().substring(0, file.getName().length() - ".payload".length()));
                        list.add(timeStamp);
                    } catch (Exception ignored) {}
                }
            }
        }

        callback.onSuccess(list);
    }

    @Override
    public void removeArchived(long id, DefaultCallback callback) {

        File dir = getDir();

        try {
            File file = new File(dir, id + ".gpx");
            // Each of the two files is deleted on its own and failures are only logged; success is
            // reported in every case.
            if (file.exists()) {
                if (!file.delete()) {
                    Log.d(TrackingDiskDataStore.class.toString(), "Couldn't delete gpx for " + id);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }

        try {
            File file = new File(dir, id + ".payload");
            if (file.exists()) {
                if (!file.delete()) {
                    Log.d(TrackingDiskDataStore.class.toString(), "Couldn't delete payload for " + id);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }

        callback.onSuccess(null);
    }
}
