package com.allefen.core_sportmaniacs.service.club;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.club.ClubResponse;

/**
 * The clubs known to Sportmaniacs, offered in the club field of forms.
 */
public interface ClubService {

    /**
     * Gives all clubs at once; there is no search or paging argument.
     */
    void getClubs(DefaultCallback<ClubResponse> callback);
}
