// Stand-in for Google Play services (play-services-base / play-services-location), a host that is
// not here. It holds only the members the project calls.
package com.google.android.gms.common.api;

/**
 * One Play services API a client can add.
 */
public final class Api<O> {

    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
        }
    }
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
