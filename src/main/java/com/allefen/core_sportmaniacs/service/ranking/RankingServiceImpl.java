/*
 * Serves ranking data for an event and language from a RankingRepository and derives filtered
 * athlete lists, single summaries and per-summary counts from it. Every public fetch first calls
 * checkLastUpdate. Once per event and language for the life of the instance, that method asks the
 * repository whether its disk copy is obsolete and, if so, invalidates all repository data. The
 * fetch itself starts without waiting for that answer. Filtering runs on a one-thread executor, so
 * filter results arrive on that worker thread in submission order.
 */
package com.allefen.core_sportmaniacs.service.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.converter.PodiumAthleteConverter;
import com.allefen.core_sportmaniacs.model.ranking.Podium;
import com.allefen.core_sportmaniacs.model.ranking.PodiumAthlete;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.repository.ranking.RankingRepository;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RankingServiceImpl implements RankingService {

    /**
     * Keys of the form raceId_language already checked, e.g. "42_es"; it is also the lock that
     * makes the check-and-add atomic, and it only grows.
     */
    private final List<String> checkedLastUpdate = new LinkedList<>();
    private RankingRepository repository;
    /**
     * Single worker thread; filtering tasks queue here and run one at a time.
     */
    private ExecutorService executorService;

    public RankingServiceImpl(RankingRepository repository) {
        this.repository = repository;
        this.executorService = Executors.newFixedThreadPool(1);
    }

    private void checkLastUpdate(String raceId, String language) {
        boolean needToCheck = true;
        // Searching and adding under one lock means concurrent calls for the same key start at
        // most one obsolescence check. The key is recorded before the check runs, so a failed
        // check is not retried.
        synchronized (checkedLastUpdate) {
            for (String id : checkedLastUpdate) {
                if (id.equals(raceId + "_" + language)) {
                    needToCheck = false;
                    break;
                }
            }
            if (needToCheck) {
                checkedLastUpdate.add(raceId + "_" + language);
            }
        }
        // Only a TRUE answer acts, and invalidateAll clears data for every race, not just this
        // one; failures are ignored.
        if (needToCheck)
            repository.isDiskObsolete(raceId, language, new DefaultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean entity) {
                    if (Boolean.TRUE.equals(entity)) {
                        repository.invalidateAll();
                    }
                }

                @Override
                public void onFailure(String error, int code) {

                }
            });
    }

    @Override
    public void get(String eventId, String language, DefaultCallback<RankingResponse> callback) {
        checkLastUpdate(eventId, language);

        // Called without waiting for the check, so this request may be served before an
        // obsolete-disk invalidation happens.
        repository.get(eventId, language, callback);
    }

    @Override
    public void getAthletes(String eventId, String language, DefaultCallback<ArrayList<Ranking>> callback) {
        checkLastUpdate(eventId, language);

        repository.getAthletes(eventId, language, callback);
    }

    /**
     * Stops the worker when the instance is finalized; shutdownNow drops queued filter tasks.
     */
    @Override
    protected void finalize() throws Throwable {
        executorService.shutdownNow();
        super.finalize();
    }

    private List<Ranking> filterByGender(List<Ranking> rankingResponse, String gender) {
        List<Ranking> list = new LinkedList<>();
        for (Ranking ranking : rankingResponse) {
            // Compares the whole filter string, prefix included, e.g. "gender_M" must equal
            // getGender() exactly; a null gender never matches.
            if (gender.equals(ranking.getGender())) {
                list.add(ranking);
            }
        }
        return list;
    }

    private List<Ranking> filterByCategoryId(List<Ranking> rankingResponse, String categoryId) {
        List<Ranking> list = new LinkedList<>();
        for (Ranking ranking : rankingResponse) {
            // Exact, case-sensitive match of the filter against getCategory_id; no prefix is
            // stripped.
            if (categoryId.equals(ranking.getCategory_id())) {
                list.add(ranking);
            }
        }
        return list;
    }

    private void getAthletesByFilterAux(String filterBy, ArrayList<Ranking> ranking, DefaultCallback<List<Ranking>> callback) {
        executorService.execute(() -> {
            List<Ranking> list = new LinkedList<>();
            try {
                // A null or empty filter returns the input list itself; a filter starting with
                // gender_ selects by gender, and anything else is treated as a category id.
                if (filterBy == null || "".equals(filterBy)) {
                    list = getAll(ranking);
                } else if (filterBy.startsWith("gender_")) {
                    list = filterByGender(ranking, filterBy);
                } else {
                    list = filterByCategoryId(ranking, filterBy);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.onSuccess(list);
        });
    }

    /**
     * The general podium is the first one whose id is null or empty; the method returns null if
     * there is none or the data is absent.
     */
    private ArrayList<PodiumAthlete> getGeneralPodium(RankingData entity) {
        if (entity != null && entity.getPodium() != null) {
            for (Podium podium : entity.getPodium()) {
                if (podium.getId() == null || podium.getId().isEmpty()) {
                    return podium.getAthletes();
                }
            }
        }
        return null;
    }

    @Override
    public void getAthletesByFilter(String eventId, String language, String filterBy, boolean summary, DefaultCallback<List<Ranking>> callback) {
        checkLastUpdate(eventId, language);

        // Summary mode reads getSummary and, when that response has no rankings but a general
        // podium exists, builds rankings from the podium athletes. Otherwise athletes come from
        // getAthletes. The nested checkLastUpdate call is a no-op for the same key.
        if (summary) {
            getSummary(eventId, language, new DefaultCallback<RankingResponse>() {
                @Override
                public void onSuccess(RankingResponse entity) {
                    if (entity != null && entity.isOk()) {
                        ArrayList<PodiumAthlete> podium = getGeneralPodium(entity.getData());
                        if (podium != null && (entity.getData().getRankings() == null || entity.getData().getRankings().isEmpty())) {
                            entity.getData().setRankings(PodiumAthleteConverter.toRankings(podium));
                        }

                        getAthletesByFilterAux(filterBy, entity.getData().getRankings(), callback);
                    } else {
                        // A null or non-ok response goes to this anonymous onFailure, which
                        // reports (null, 0) to the caller.
                        onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String error, int code) {
                    callback.onFailure(error, code);
                }
            });
        } else {
            getAthletes(eventId, language, new DefaultCallback<ArrayList<Ranking>>() {
                @Override
                public void onSuccess(ArrayList<Ranking> entity) {
                    if (entity != null) {
                        getAthletesByFilterAux(filterBy, entity, callback);
                    } else {
                        onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String error, int code) {
                    callback.onFailure(error, code);
                }
            });
        }
    }

    @Override
    public void getSummary(String eventId, String language, DefaultCallback<RankingResponse> callback) {
        checkLastUpdate(eventId, language);
        repository.getSummary(eventId, language, callback);
    }

    @Override
    public void getSummaryById(String eventId, String language, String id, DefaultCallback<Summary> callback) {
        checkLastUpdate(eventId, language);
        // Uses the full get response, not getSummary, and scans its summary list for the id.
        repository.get(eventId, language, new DefaultCallback<RankingResponse>() {
            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }

            @Override
            public void onSuccess(RankingResponse entity) {
                if (entity != null && entity.isOk() && entity.getData().getSummary() != null) {
                    boolean found = false;
                    for (Summary summary : entity.getData().getSummary()) {
                        if (id.equals(summary.getId())) {
                            callback.onSuccess(summary);
                            found = true;
                        }
                    }
                    // (null, 0) is reported when no summary has this id, or when the response is
                    // missing, not ok or has no summaries.
                    if (!found) {
                        callback.onFailure(null, 0);
                    }
                } else {
                    callback.onFailure(null, 0);
                }
            }
        });
    }

    private void countByClub(Summary entity, DefaultCallback<Map<String, Integer>> callback) {
        try {
            Map<String, Integer> map = new LinkedHashMap<>();
            for (SummaryRow row : entity.getData().getRows()) {
                // The first cell is the label and the second a Double count truncated to int, e.g.
                // 12.7 becomes 12. A repeated label keeps its first position but takes the later
                // count. Any cast or null error reports (null, 0) instead.
                String key = (String) row.get(0);
                int value = (int) ((Double) row.get(1)).doubleValue();
                map.put(key, value);
            }
            callback.onSuccess(map);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(null, 0);
        }
    }

    private void countByCategory(Summary entity, DefaultCallback<Map<String, Integer>> callback) {
        try {
            Map<String, Integer> map = new LinkedHashMap<>();
            for (SummaryRow row : entity.getData().getRows()) {
                // Same row layout and conversion as countByClub.
                String key = (String) row.get(0);
                int value = (int) ((Double) row.get(1)).doubleValue();
                map.put(key, value);
            }
            callback.onSuccess(map);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getSummaryCounts(String eventId, String language, String summaryId, DefaultCallback<Map<String, Integer>> callback) {
        // Average summaries are counted from their participation counterpart, e.g.
        // "CategoryAverage" is looked up as "CategoryParticipation"; other ids are used as given.
        switch (summaryId) {
            case "ClubAverage":
                summaryId = "ClubParticipation";
                break;
            case "CategoryAverage":
                summaryId = "CategoryParticipation";
                break;
        }
        getSummaryById(eventId, language, summaryId, new DefaultCallback<Summary>() {
            @Override
            public void onSuccess(Summary entity) {
                // Dispatch uses the returned summary's id, ignoring case; any other id fails with
                // (null, 0).
                if ("ClubParticipation".equalsIgnoreCase(entity.getId())) {
                    countByClub(entity, callback);
                } else if ("CategoryParticipation".equalsIgnoreCase(entity.getId())) {
                    countByCategory(entity, callback);
                } else {
                    callback.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }
        });
    }

    @Override
    public void getFull(String eventId, String language, DefaultCallback<RankingResponse> callback) {
        checkLastUpdate(eventId, language);

        repository.getFull(eventId, language, callback);
    }

    private List<Ranking> getAll(List<Ranking> rankingResponse) {
        // Returns the same list instance, so an unfiltered request receives the repository's list
        // unchanged.
        return rankingResponse;
    }

}
