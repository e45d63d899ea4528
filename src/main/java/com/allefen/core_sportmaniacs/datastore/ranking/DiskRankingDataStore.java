/*
 * Persists ranking responses as files in the "ranking" area managed by DiskGenericDataStore, with
 * one file per kind (short ranking, full ranking, summary), event and language. Reads go through
 * read, which hands the stored object or a failure to the callback. Each *Bounced method writes to
 * the same file its matching read uses. getLastModification reports the short ranking file's
 * timestamp, and invalidateAll deletes files by prefix.
 */
package com.allefen.core_sportmaniacs.datastore.ranking;

import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.DiskGenericDataStore;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

import java.io.File;

public class DiskRankingDataStore extends DiskGenericDataStore implements IRankingDataStore {

    public DiskRankingDataStore(Context context) {
        super(context, "ranking");
    }

    private File getRankingFile(String eventId, String lang) {
        // The name part joins event id and language with no separator, so "42" and "es" become
        // "42es" under the prefix "ranking_".
        return getFile("ranking_", eventId + lang);
    }

    private File getRankingFullFile(String eventId, String lang) {
        return getFile("ranking_f_", eventId + lang);
    }

    private File getSummaryFile(String eventId, String lang) {
        return getFile("summary_", eventId + lang);
    }

    @Override
    public void invalidateAll() {
        // Each prefix is the one its getter uses, so all three kinds of stored ranking are
        // removed.
        deleteFiles("ranking_");
        deleteFiles("ranking_f_");// full
        deleteFiles("summary_");
    }

    @Override
    public void get(String eventId, String lang, DefaultCallback<RankingResponse> callback) {
        read(getRankingFile(eventId, lang), callback, RankingResponse.class);
    }

    @Override
    public void getBounced(String eventId, String lang, final RankingResponse responseBody) {
        write(getRankingFile(eventId, lang), responseBody, RankingResponse.class);
    }

    @Override
    public void getFull(String eventId, String lang, DefaultCallback<RankingResponse> callback) {
        read(getRankingFullFile(eventId, lang), callback, RankingResponse.class);
    }

    @Override
    public void getFullBounced(String eventId, String lang, final RankingResponse responseBody) {
        write(getRankingFullFile(eventId, lang), responseBody, RankingResponse.class);
    }

    @Override
    public void getSummary(String eventId, String lang, DefaultCallback<RankingResponse> callback) {
        read(getSummaryFile(eventId, lang), callback, RankingResponse.class);
    }

    @Override
    public void getSummaryBounced(String eventId, String lang, final RankingResponse responseBody) {
        write(getSummaryFile(eventId, lang), responseBody, RankingResponse.class);
    }

    @Override
    public void getLastModification(final String eventName, String lang, final DefaultCallback<RankingModificationResponse> callbackResponse) {
        // Only the short ranking file is checked, so the timestamps of the full and summary files
        // are never reported.
        File fileRanking = getRankingFile(eventName, lang);

        if (!fileRanking.exists()) {
            callbackResponse.onFailure(null, 0);
        } else {
            RankingModificationResponse rankingModificationResponse = new RankingModificationResponse();
            // File.lastModified gives milliseconds since the epoch, so the reported data is the
            // time the short ranking file was last written.
            rankingModificationResponse.setData(fileRanking.lastModified());
            callbackResponse.onSuccess(rankingModificationResponse);
        }
    }
}
