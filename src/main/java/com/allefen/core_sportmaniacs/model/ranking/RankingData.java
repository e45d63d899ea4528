/*
 * Groups everything returned for one race ranking: the event, the race, its splits, categories,
 * ranking rows, summary, podium and averages, plus a cached flag. It only stores and returns these
 * values; no method derives or checks anything.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.Split;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class RankingData implements Serializable {

    /**
     * Fields named after their types, such as Averages and Summary, compile because Java keeps
     * type names and variable names apart; inside this class the bare name in an expression means
     * the field.
     */
    private RankingEvent Event;
    private RankingRace Race;
    private List<Split> Splits;

    private Boolean cached;
    private ArrayList<Category> Categories;
    private ArrayList<Ranking> Rankings;
    private ArrayList<Summary> Summary;
    private ArrayList<Podium> Podium;
    private Averages Averages;

    public RankingEvent getEvent() {
        return Event;
    }

    public void setEvent(RankingEvent event) {
        Event = event;
    }

    public RankingRace getRace() {
        return Race;
    }

    public void setRace(RankingRace race) {
        Race = race;
    }

    public List<Split> getSplits() {
        return Splits;
    }

    public void setSplits(List<Split> splits) {
        Splits = splits;
    }

    public Boolean getCached() {
        return cached;
    }

    public void setCached(Boolean cached) {
        this.cached = cached;
    }

    /**
     * Getters return the stored lists themselves, so a caller that changes one changes this object
     * too.
     */
    public ArrayList<Category> getCategories() {
        return Categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        Categories = categories;
    }

    public ArrayList<Ranking> getRankings() {
        return Rankings;
    }

    public void setRankings(ArrayList<Ranking> rankings) {
        Rankings = rankings;
    }

    public ArrayList<Summary> getSummary() {
        return Summary;
    }

    public void setSummary(ArrayList<Summary> summary) {
        Summary = summary;
    }

    public ArrayList<Podium> getPodium() {
        return Podium;
    }

    public void setPodium(ArrayList<Podium> podium) {
        Podium = podium;
    }

    public Averages getAverages() {
        return Averages;
    }

    public void setAverages(Averages averages) {
        Averages = averages;
    }
}
