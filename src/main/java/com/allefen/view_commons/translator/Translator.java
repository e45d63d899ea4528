/*
 * Turns athlete card fields and other translatable items into localized display text using Android
 * string resources. A fixed table maps lowercase field codes to string resource ids, some of which
 * expect the item's own literal as a format argument. Key lookups go through this table, while
 * card values use a separate fixed switch over status and gender codes. Each method builds a new
 * object rather than changing its input, and every translated literal is passed through
 * StringUtils.toCamelCase before it is returned.
 */
package com.allefen.view_commons.translator;

import android.content.Context;

import com.allefen.core_commons.base.model.Translatable;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.AthleteCard;
import com.allefen.core_copernico.model.CardItem;
import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

public class Translator {

    /**
     * Keys are all lowercase because lookups lowercase the incoming code; several keys share a
     * resource ("team" and "team_type", "athlete.split" and "last").
     */
    private final Map<String, StringRes> relation = new HashMap<>();

    public Translator() {
        relation.put("name", new StringRes(R.string.name));
        relation.put("surname", new StringRes(R.string.surname));
        relation.put("chip", new StringRes(R.string.vc_chip));
        relation.put("club", new StringRes(R.string.club));
        relation.put("dorsal", new StringRes(R.string.dorsal));
        relation.put("times", new StringRes(R.string.times));
        relation.put("phone", new StringRes(R.string.register_phone));
        relation.put("document", new StringRes(R.string.dni));
        relation.put("birthdate", new StringRes(R.string.birthday));
        relation.put("team_type", new StringRes(R.string.vl_team_type));
        relation.put("team", new StringRes(R.string.vl_team_type));
        relation.put("status", new StringRes(R.string.status));
        relation.put("realstatus", new StringRes(R.string.real_status));
        relation.put("event", new StringRes(R.string.event));
        relation.put("gender", new StringRes(R.string.gender));
        relation.put("category", new StringRes(R.string.category));
        relation.put("postalcode", new StringRes(R.string.postal_code));
        relation.put("dateofbirthday", new StringRes(R.string.dateofbirthday));
        relation.put("address", new StringRes(R.string.address));
        relation.put("province", new StringRes(R.string.province));
        relation.put("city", new StringRes(R.string.city));
        relation.put("country", new StringRes(R.string.register_country));
        relation.put("inscription_code", new StringRes(R.string.inscription_code));
        relation.put("featured", new StringRes(R.string.featured));
        relation.put("last_split_seen", new StringRes(R.string.last_split));
        relation.put("comments", new StringRes(R.string.comments));
        relation.put("wave", new StringRes(R.string.wave));
        relation.put("ordinal", new StringRes(R.string.ordinal));

        relation.put("maxconsecutivesplitsmissing", new StringRes(R.string.max_consecutive_splits_missing));
        relation.put("splitsmissing", new StringRes(R.string.splits_missing));
        relation.put("splitsseen", new StringRes(R.string.splits_seen));
        relation.put("locations", new StringRes(R.string.locations));

        // Entries built with true use a resource that takes one format argument, which translate
        // fills with the item's original literal.
        relation.put("times.official", new StringRes(R.string.time_official_in, true));
        relation.put("times.tod", new StringRes(R.string.time_time_of_day_in, true));
        relation.put("times.real", new StringRes(R.string.time_net_time_in, true));
        relation.put("times.diff", new StringRes(R.string.time_time_diff, true));
        relation.put("rankings", new StringRes(R.string.ranking_pos_in, true));
        relation.put("rankings.gen", new StringRes(R.string.ranking_pos_gender_in, true));
        relation.put("rankings.cat", new StringRes(R.string.ranking_pos_category_in, true));
        relation.put("rankings.attr", new StringRes(R.string.ranking_attr, true));

        relation.put("intervals", new StringRes(R.string.interval_time, true));
        relation.put("intervalaverages", new StringRes(R.string.interval_averages_official, true));
        relation.put("netintervalaverages", new StringRes(R.string.interval_averages_net, true));
        relation.put("netintervals", new StringRes(R.string.interval_net, true));
        relation.put("netrankings", new StringRes(R.string.ranking_net, true));
        relation.put("netrankings.gen", new StringRes(R.string.ranking_net_gender, true));
        relation.put("netrankings.cat", new StringRes(R.string.ranking_net_category, true));
        relation.put("attr", new StringRes(R.string.attribue_x, true));

        relation.put("penalties", new StringRes(R.string.penalties));
        relation.put("manualstarttime", new StringRes(R.string.manual_start_time));

        relation.put("importid", new StringRes(R.string.import_id));

        relation.put("distance", new StringRes(R.string.vl_distance));
        relation.put("startnettime", new StringRes(R.string.vl_startNetTime));
        relation.put("startrawtime", new StringRes(R.string.vl_startRawTime));
        relation.put("athlete.split", new StringRes(R.string.vl_athlete_split));
        relation.put("last", new StringRes(R.string.vl_athlete_split));
        relation.put("storage_id", new StringRes(R.string.vl_storage_id));

        relation.put("vrdistance", new StringRes(R.string.vl_vr_distance));
        relation.put("vrgainelevation", new StringRes(R.string.vl_vr_gain_elevation));
        relation.put("vrlosselevation", new StringRes(R.string.vl_vr_loss_elevation));
        relation.put("vraccumulativeelevation", new StringRes(R.string.vl_vr_accumulative_elevation));
        relation.put("vrtrack", new StringRes(R.string.vl_vr_track));

    }

    /**
     * Builds a new card holding only a translated key and value: the key is resolved through the
     * relation table, the value through the status and gender switch.
     */
    public AthleteCard translate(Context activity, AthleteCard athleteCard) {
        AthleteCard athleteCard1 = new AthleteCard();
        athleteCard1.setKey(translateKey(activity, athleteCard.getKey()));
        athleteCard1.setValue(translateValue(activity, athleteCard.getValue()));
        return athleteCard1;
    }

    /**
     * Items whose translatable flag is null or false come back as a plain copy. Otherwise the code
     * is looked up case-insensitively. For example, code "Times.Official" with literal "10K" finds
     * the parameterized entry "times.official", so the literal becomes getString(time_official_in,
     * "10K") before camel-casing. An unknown code keeps the existing literal, or falls back to the
     * code itself when that literal is empty.
     */
    public Translatable translate(Context activity, Translatable translatable) {
        Translatable translated = new Translatable();
        translated.setCode(translatable.getCode());
        translated.setLiteral(translatable.getLiteral());
        translated.setTranslatable(translatable.getTranslatable());
        if (Boolean.TRUE.equals(translatable.getTranslatable())) {
            if (!StringUtils.isEmpty(translatable.getCode())) {
                // toLowerCase() uses the default locale, and the map keys must match its output.
                if (relation.containsKey(translatable.getCode().toLowerCase())) {
                    StringRes stringRes = relation.get(translatable.getCode().toLowerCase());
                    if (stringRes.parameter) {
                        translated.setLiteral(activity.getString(stringRes.id, translatable.getLiteral()));
                    } else {
                        translated.setLiteral(activity.getString(stringRes.id));
                    }
                } else if (StringUtils.isEmpty(translated.getLiteral())) {
                    translated.setLiteral(translated.getCode());
                }

            } else if (!StringUtils.isEmpty(translatable.getLiteral())) {
                StringRes stringRes = relation.get(translatable.getLiteral().toLowerCase());
                if (stringRes != null) {
                    if (stringRes.parameter) {
                        translated.setLiteral(activity.getString(stringRes.id, translatable.getLiteral()));
                    } else {
                        translated.setLiteral(activity.getString(stringRes.id));
                    }
                }
            }
            // Camel-casing is applied in every translatable branch, including the case where no
            // resource matched and the literal is unchanged.
            translated.setLiteral(StringUtils.toCamelCase(translated.getLiteral(),false));
        }
        return translated;
    }

    /**
     * CardItem is passed as a Translatable; the result is copied back into a fresh CardItem
     * carrying only literal, translatable flag and code.
     */
    private CardItem translateKey(Context activity, CardItem cardItem) {
        Translatable translated = translate(activity, cardItem);
        CardItem translatedKey = new CardItem();
        translatedKey.setLiteral(translated.getLiteral());
        translatedKey.setTranslatable(translated.getTranslatable());
        translatedKey.setCode(translated.getCode());
        return translatedKey;
    }

    /**
     * Starts from a copy-constructed CardItem, so the input is untouched even when nothing is
     * translated.
     */
    private static CardItem translateValue(Context context, CardItem cardItem) {
        CardItem translatedValue = new CardItem(cardItem);
        // The null check is needed because a switch on a null String throws NullPointerException.
        if (Boolean.TRUE.equals(cardItem.getTranslatable()) && cardItem.getCode() != null) {
            String code = cardItem.getCode();
            // Matching is case-sensitive here, unlike key lookup, so "Finished" falls to the
            // default branch and keeps its own literal.
            switch (code) {
                case "running":
                    translatedValue.setLiteral(context.getString(R.string.athlete_running));
                    break;
                case "notstarted":
                    translatedValue.setLiteral(context.getString(R.string.athlete_not_started));
                    break;
                case "retired":
                    translatedValue.setLiteral(context.getString(R.string.athlete_retired));
                    break;
                case "finished":
                    translatedValue.setLiteral(context.getString(R.string.athlete_finished));
                    break;
                case "disqualified":
                    translatedValue.setLiteral(context.getString(R.string.athlete_disqualified));
                    break;
                case "qualified":
                    translatedValue.setLiteral(context.getString(R.string.athlete_qualified));
                    break;
                case "quarantine":
                    translatedValue.setLiteral(context.getString(R.string.athlete_quarantine));
                    break;
                case "female":
                    translatedValue.setLiteral(context.getString(R.string.classification_female));
                    break;
                case "male":
                    translatedValue.setLiteral(context.getString(R.string.classification_male));
                    break;
                case "mixed":
                    translatedValue.setLiteral(context.getString(R.string.classification_mixed));
                    break;
                default:
                    // An unrecognised code only fills an empty literal, so a value such as code
                    // "wave3" with empty literal displays "wave3" after camel-casing.
                    if(StringUtils.isEmpty(translatedValue.getLiteral())){
                        translatedValue.setLiteral(translatedValue.getCode());
                    }
                    break;
            }
            translatedValue.setLiteral(StringUtils.toCamelCase(translatedValue.getLiteral(),false));
        }
        return translatedValue;
    }

    /**
     * Pairs a string resource id with whether that resource needs one format argument.
     */
    private static class StringRes {
        int id;
        boolean parameter;

        public StringRes(int id, boolean parameter) {
            this.id = id;
            this.parameter = parameter;
        }

        /**
         * Shorthand for resources that take no format argument.
         */
        public StringRes(int id) {
            this.id = id;
            this.parameter = false;
        }
    }
}
