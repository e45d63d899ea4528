package com.allefen.core_copernico.service.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.AthletePostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.AthletesResponse;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.AthleteIdResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Location;

/**
 * Athletes of live races by race slug, and the athlete the app user signs as in each race (the
 * user's inscription), which is kept on the device in CopernicoPrefs_.userInscription.
 */
public interface AthleteService {

    /**
     * The athlete of the race; kept in memory a short time until invalidateAthleteCache.
     */
    void getAthlete(String race, String id, DefaultCallback<Athlete> callback);

    /**
     * An athlete by id alone.
     */
    void get(String id, DefaultCallback<Athlete> callback);

    /**
     * Drops only the athlete of that race and id from the memory cache, so the next getAthlete
     * goes to the server. The race list cached by getAthletes is left as it is until it expires.
     */
    void invalidateAthleteCache(String race, String id);

    /**
     * The athlete the user signed as in the race; a failure with code 404 when there is none.
     */
    void getAthleteInscription(String race, DefaultCallback<DataAthlete> callback);

    /**
     * Finds the id of the athlete with the identification fields set on athlete (dorsal,
     * birthdate, numberID, event); "0" when none matches.
     */
    void getInscriptionAthleteId(String race, DataAthlete athlete, DefaultCallback<AthleteIdResponse> callback);

    /**
     * The athletes of the race linked to the user.
     */
    void getInscriptionAthletes(String race, String userId, DefaultCallback<AthletesResponse> callback);

    /**
     * Signs the user as the athlete in the race; once the server agrees, the athlete is saved as
     * the user's inscription.
     */
    void postAthleteInscription(DataAthlete athlete, String race, DefaultCallback<AthletePostResponse> callback);

    /**
     * Forgets the user's inscription in the race.
     */
    void deleteAthleteInscription(String race, DefaultCallback<Boolean> callback);

    /**
     * Every athlete of the race; kept in memory a short time.
     */
    void getAthletes(String race, DefaultCallback<AthletesResponse> callback);

    /**
     * Sends an emergency of the athlete at the location; the callback gets the server's message.
     */
    void postEmergency(String race, String athleteId, Location location, DefaultCallback<String> callback);
}
