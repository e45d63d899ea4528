/*
 * Holds an athlete's race registration as a string-to-string map, with typed accessors over fixed
 * keys. Setters always write the exact key constant. Several getters read through get_, which also
 * accepts keys that differ only in letter case, so entries copied in with differently cased keys
 * still resolve. fullName and getRaceIds build derived values from the stored entries.
 */
package com.allefen.core_virtual.model.inscription;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CVInscription extends HashMap<String, String> implements Serializable{

    //region Keys
    private static final String KEY_NAME = "name";
    private static final String KEY_SURNAME = "surname";
    private static final String KEY_SURNAME2 = "surname2";
    private static final String KEY_DORSAL = "dorsal";
    private static final String KEY_COPERNICO_ATHLETE_ID = "id";
    private static final String KEY_RACEID = "raceId";
    private static final String KEY_RACEID_S = "raceIds";
    private static final String KEY_EVENTID = "eventId";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_BIRTHDAY = "birthdate";
    private static final String KEY_EVENT_NAME = "eventName";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_CHIP = "chip";
    //endregion

    public CVInscription() {
        super();
    }

    /**
     * Copies the given entries into this map and keeps their keys as given; case differences are
     * reconciled only by get_ at read time.
     */
    public CVInscription(Map<? extends String, ? extends String> m) {
        super(m);
    }

    //region Params
    public String getName(){
        return get(KEY_NAME);
    }

    public void setName(String name){
        put(KEY_NAME, name);
    }

    public String getSurname(){
        return get(KEY_SURNAME);
    }

    public void setSurname(String surname){
        put(KEY_SURNAME, surname);
    }

    public String getSurname2(){
        return get(KEY_SURNAME2);
    }

    public void setSurname2(String surname){
        put(KEY_SURNAME2, surname);
    }

    /**
     * Joins name, surname and second surname with single spaces, skipping null parts and adding a
     * space only after earlier text. With name and second surname set and surname null, the result
     * is name + " " + surname2; with all three null it is an empty string.
     */
    public String fullName(){
        StringBuilder builder = new StringBuilder();
        if (getName() != null){
            builder.append(getName());
        }
        if (getSurname() != null){
            if (builder.length() > 0) builder.append(" ");
            builder.append(getSurname());
        }
        if (getSurname2() != null){
            if (builder.length() > 0) builder.append(" ");
            builder.append(getSurname2());
        }

        return builder.toString();
    }

    public String getDorsal(){
        return get_(KEY_DORSAL);
    }

    public void setDorsal(String dorsal){
        put(KEY_DORSAL, dorsal);
    }

    public String getCategory(){
        return get(KEY_CATEGORY);
    }

    public void setCategory(String category){
        put(KEY_CATEGORY, category);
    }

    public String getGender(){
        return get(KEY_GENDER);
    }

    public void setGender(String gender){
        put(KEY_GENDER, gender);
    }

    public String getCountry(){
        return get(KEY_COUNTRY);
    }

    public void setCountry(String country){
        put(KEY_COUNTRY, country);
    }

    public String getCopernico_athlete_id(){
        return get(KEY_COPERNICO_ATHLETE_ID);
    }

    public void setCopernico_athlete_id(String copernico_athlete_id){
        put(KEY_COPERNICO_ATHLETE_ID, copernico_athlete_id);
    }

    public String getRaceId(){
        return get_(KEY_RACEID);
    }

    public void setRaceId(String raceid){
        put(KEY_RACEID, raceid);
    }

    public String getEventId(){
        return get_(KEY_EVENTID);
    }

    public void setEventId(String eventid){
        put(KEY_EVENTID, eventid);
    }
    public String getBirthday(){
        return get_(KEY_BIRTHDAY);
    }

    public void setBirthday(String bday){
        put(KEY_BIRTHDAY, bday);
    }

    public String getEventName(){
        return get_(KEY_EVENT_NAME);
    }

    public void setEventName(String evt){
        put(KEY_EVENT_NAME, evt);
    }

    public String getEventDistance(){
        return get_(KEY_DISTANCE);
    }

    public void setEventDistance(String dst){
        put(KEY_DISTANCE, dst);
    }

    public String getChip(){
        return get_(KEY_CHIP);
    }

    public void setChip(String chip){
        put(KEY_CHIP, chip);
    }

    /**
     * Reads the comma-separated race id list. An empty or missing value gives null; otherwise
     * String.split applies, which drops trailing empty pieces, so "1,2," gives two ids.
     */
    public String[] getRaceIds(){
        String str = get(KEY_RACEID_S);
        if (StringUtils.isEmpty(str))
            return null;

        return str.split(",");
    }

    //endregion

    private String get_(String index){
       // An exact match wins first, so a value a setter stored under the exact constant is
       // preferred over any differently cased copy.
       if (containsKey(index))
            return get(index);

        // Falls back to a case-insensitive scan: looking up raceId finds a stored RaceId, since
        // both uppercase to RACEID. If several keys match, HashMap iteration order decides which
        // one is returned.
        index = index.toUpperCase();
        for(String key: keySet()){
           if (key.toUpperCase().equals(index)){
               return get(key);
           }
        }
        return null;
    }
}
