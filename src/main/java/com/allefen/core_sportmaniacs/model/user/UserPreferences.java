/*
 * A list of user preferences that finds the first entry whose race name equals the given name, or
 * returns null.
 */
package com.allefen.core_sportmaniacs.model.user;

import java.util.ArrayList;

public class UserPreferences extends ArrayList<UserPreference> {

    public UserPreference getForRace(final String raceName) {
        for (int i = 0; i < this.size(); i++) {
            if (this.get(i).getRaceName().equals(raceName)) {
                return this.get(i);
            }
        }
        return null;
    }

}
