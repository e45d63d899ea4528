package com.allefen.core_commons.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the API path of a model class; Utils.getEndpointPath reads it at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiEndpoint {

    /**
     * Utils.getEndpointPath finds this by reflection, which needs the RUNTIME retention above.
     */
    String path();
}
