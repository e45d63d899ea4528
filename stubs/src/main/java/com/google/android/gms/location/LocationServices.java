// Stand-in for Google Play services (play-services-base / play-services-location), a host that is
// not here. It holds only the members the project calls.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * The location API of Play services.
 */
public class LocationServices {
    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API");
}
